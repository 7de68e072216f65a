/*
 * Continues a buddy challenge after the sign-up dialog. On a positive result it launches a
 * challenge against the single stored user through the adapter callbacks' fragment; any other
 * result does nothing.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.gamemode.TournamentLauncher;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.util.ArrayList;

final class ChallengeDialogCallback implements ActionDialogs.ActionDialogCallback {
	final StreamAdapterCallbacks callbacks;
	final String userId;
	ChallengeDialogCallback(final StreamAdapterCallbacks callbacks, final String userId) {
		this.callbacks = callbacks;
		this.userId = userId;
	}
	@Override
	public final void onResult(int result) {
		if(result == DialogResults.POSITIVE) {
			final ArrayList<String> buddyIds = new ArrayList<String>();
			buddyIds.add(userId);
			TournamentLauncher.createBuddiesChallenge(this.callbacks.fragment, buddyIds);
		}
	}
}
