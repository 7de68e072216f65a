/*
 * Logs the More tab's privacy tap and opens a fresh PrivacyFragment through the fragment's
 * openDialog, named "Privacy" with null as the last argument.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class MorePrivacyListener implements View.OnClickListener {
    final MoreFragment fragment;
    MorePrivacyListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIDE_BAR_PRIVACY_PRESSED");
        this.fragment.openDialog(new PrivacyFragment(), "Privacy", null);
    }
}
