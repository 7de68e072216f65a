/*
 * Starts a challenge against a buddy chosen on the buddies tab.
 */
package com.pelverix.android.ui.buddies;

import java.util.ArrayList;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

/**
 * Handles actions related to playing with a buddy.
 */
final class BuddyPlayListener implements BuddyActionListener {
    
    final BuddiesFragment fragment;

    BuddyPlayListener(final BuddiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBuddySelected(final String userId) {
        // Open a tournament with the buddy.
        EventTracker.trackEvent("NPA_BUDDIES_PLAY_WITH_BUDDY");
        // A signed-in user goes straight to a challenge whose list holds just this buddy. Anyone
        // else first sees the sign-up dialog, and PlayPermissionCallback keeps the user id so it
        // can launch the same challenge if the dialog is confirmed.
        if (SessionManager.getInstance().isSignedIn()) {
            final ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(userId);
            TournamentLauncher.createBuddiesChallenge(fragment, userIds);
        } else {
            ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.CHALLENGE_BUDDY, fragment, new PlayPermissionCallback(this, userId));
        }
    }
}
