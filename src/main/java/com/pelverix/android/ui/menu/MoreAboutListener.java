/*
 * Logs the More tab's About tap and opens a fresh AboutFragment through the fragment's openDialog,
 * named "About" with null as the last argument.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class MoreAboutListener implements View.OnClickListener {
    final MoreFragment fragment;
    MoreAboutListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIDE_BAR_ABOUT_PRESSED");
        this.fragment.openDialog(new AboutFragment(), "About", null);
    }
}
