/*
 * Closes the user buddies dialog when its back button is tapped, recording the cancel event before
 * calling closeDialog.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class BackButtonListener implements View.OnClickListener {

    final UserBuddiesFragment fragment;

    BackButtonListener(final UserBuddiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        EventTracker.trackEvent("NPA_PLAYER_BUDDIES_CANCELLED");
        fragment.closeDialog();
    }
}
