/*
 * Finishes a buddy challenge that was waiting on the sign-up dialog opened by BuddyStatusCallback.
 */
package com.pelverix.android.ui.buddies;

import java.util.ArrayList;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class ChallengeBuddyPermissionCallback implements ActionDialogs.ActionDialogCallback {

    final BuddyStatusCallback parent;

    ChallengeBuddyPermissionCallback(final BuddyStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(final int result) {
        // Only CONFIRMED launches the challenge, with the user id and fragment read from the
        // parent callback; any other result ends the action.
        if (result == DialogResults.CONFIRMED) {
            final ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(parent.userId);
            TournamentLauncher.createBuddiesChallenge(parent.listener.fragment, userIds);
        }
    }
}
