/*
 * Back-button listener of the Settings dialog: each press records the NPA_SETTINGS_CANCELLED event
 * and then asks the held fragment to close itself.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Closes the Settings dialog.
 */
final class SettingsBackListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsBackListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SETTINGS_CANCELLED");
        fragment.closeDialog();
    }
}
