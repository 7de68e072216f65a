/*
 * Back-button listener of the About dialog: each press records the NPA_ABOUT_CANCELLED event and
 * then asks the held fragment to close itself.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Closes the About dialog.
 */
final class AboutBackListener implements View.OnClickListener {

    final AboutFragment fragment;

    AboutBackListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_ABOUT_CANCELLED");
        fragment.closeDialog();
    }
}
