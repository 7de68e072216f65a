/*
 * Logs the Settings dialog's About tap and opens a new AboutFragment, so About can be reached both
 * from here and from the More tab.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class SettingsAboutListener implements View.OnClickListener {
    final SettingsFragment fragment;
    SettingsAboutListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SETTINGS_ABOUT_PRESSED");
        this.fragment.openDialog(new AboutFragment(), "About", null);
    }
}
