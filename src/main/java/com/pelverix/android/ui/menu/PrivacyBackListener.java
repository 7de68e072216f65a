/*
 * Back-button listener of the Privacy dialog: each press records the NPA_PRIVACY_CANCELLED event
 * and then asks the held fragment to close itself.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Closes the Privacy dialog.
 */
final class PrivacyBackListener implements View.OnClickListener {

    final PrivacyFragment fragment;

    PrivacyBackListener(PrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_PRIVACY_CANCELLED");
        fragment.closeDialog();
    }
}
