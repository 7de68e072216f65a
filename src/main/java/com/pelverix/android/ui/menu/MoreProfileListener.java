package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.profile.ProfileDialogs;

/**
 * Opens my profile from the side-bar header (sign-up first when signed out).
 */
final class MoreProfileListener implements View.OnClickListener {

    final MoreFragment fragment;

    MoreProfileListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIDE_BAR_PROFILE_PRESSED");
        // ProfileDialogs chooses between sign-up and profile; this listener only tracks the tap.
        ProfileDialogs.show(fragment);
    }
}
