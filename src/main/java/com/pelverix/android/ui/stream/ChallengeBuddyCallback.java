/*
 * Finishes a buddy challenge that had to wait for the sign-up dialog. When the dialog reports a
 * positive result, it launches a challenge for the one stored user id through the parent's
 * fragment; any other result does nothing.
 */
package com.pelverix.android.ui.stream;

import java.util.ArrayList;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class ChallengeBuddyCallback implements ActionDialogs.ActionDialogCallback {
	
	final StreamFragmentBaseCallbacks parent;
	final String userId;
	
	ChallengeBuddyCallback(final StreamFragmentBaseCallbacks parent, final String userId) {
		this.parent = parent;
		this.userId = userId;
	}

	@Override
	public void onResult(int result) {
		if (result == DialogResults.POSITIVE) {
			
			// Create the challenge with this buddy
        	ArrayList<String> buddyIds = new ArrayList<String>();
        	// The launcher takes a list of ids, so the single buddy is wrapped in a new
        	// one-element list.
        	buddyIds.add(this.userId);
        	TournamentLauncher.createBuddiesChallenge(this.parent.fragment, buddyIds);
		}
	}
}
