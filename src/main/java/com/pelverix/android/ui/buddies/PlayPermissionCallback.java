/*
 * Finishes a buddy challenge from the buddies tab once the sign-up dialog opened by
 * BuddyPlayListener closes.
 */
package com.pelverix.android.ui.buddies;

import java.util.ArrayList;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class PlayPermissionCallback implements ActionDialogs.ActionDialogCallback {

    final String userId;
    final BuddyPlayListener listener;

    PlayPermissionCallback(final BuddyPlayListener listener, final String userId) {
    	this.listener = listener;
    	this.userId = userId;
    }

    @Override
    public final void onResult(final int result) {
        // Only a CONFIRMED result launches the one-user challenge, using the user id captured when
        // the dialog was opened; other results drop it.
        if (result == DialogResults.CONFIRMED) {
            final ArrayList<String> userIds = new ArrayList<String>();
            userIds.add(userId);
            TournamentLauncher.createBuddiesChallenge(listener.fragment, userIds);
        }
    }
}
