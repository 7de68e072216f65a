/*
 * Decides what tapping a row button in the user buddies dialog does, once the relation status of
 * that one user is known. An UNAVAILABLE status leads to a buddy request, and any other status
 * leads to a buddy challenge. Each path checks the session first. For a user who is not signed in,
 * it opens a sign-up dialog whose callback reads userId and listener from this object and finishes
 * the action only on confirmation.
 */
package com.pelverix.android.ui.buddies;

import java.util.ArrayList;
import java.util.Map;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class BuddyStatusCallback implements BuddyManager.StatusMapCallback {

    final String userId;
    final UserBuddyActionListener listener;

    BuddyStatusCallback(final UserBuddyActionListener listener, final String userId) {
    	this.listener = listener;
    	this.userId = userId;
    }

    @Override
    public void onResult(final Map<String, BuddyManager.RelationStatus> statusMap) {
        // A null map or a missing entry keeps UNAVAILABLE, so the add path is taken.
        BuddyManager.RelationStatus status = BuddyManager.RelationStatus.UNAVAILABLE;
        if (statusMap != null && statusMap.containsKey(userId)) {
            status = statusMap.get(userId);
        }

        // Without an available relation the user can only be added as a buddy.
        if (status == BuddyManager.RelationStatus.UNAVAILABLE) {

            // Try and add the user as a buddy.
            EventTracker.trackEvent("NPA_PLAYER_BUDDIES_ADD_BUDDY_PRESSED");
            if (SessionManager.getInstance().isSignedIn()) {
                // AddBuddyCallback reloads the dialog's list when the request succeeds.
                BuddyManager.getInstance().sendBuddyRequest(userId, new AddBuddyCallback(listener.fragment));
            } else {
                ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.ADD_BUDDY, listener.fragment, new AddBuddyPermissionCallback(this));
            }
        } else {
            // Open a tournament with the buddy.
            EventTracker.trackEvent("NPA_PLAYER_BUDDIES_PLAY_WITH_BUDDY_PRESSED");
            if (SessionManager.getInstance().isSignedIn()) {
                // The challenge takes a list of users, which here holds only this one.
                final ArrayList<String> userIds = new ArrayList<String>();
                userIds.add(userId);
                TournamentLauncher.createBuddiesChallenge(listener.fragment, userIds);
            } else {
                ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.CHALLENGE_BUDDY, listener.fragment, new ChallengeBuddyPermissionCallback(this));
            }
        }
    }
}
