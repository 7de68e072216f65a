/*
 * Opens the challenge after the challenge-buddy action dialog, but only on RESULT_OK; any other
 * result code does nothing.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class ChallengeDialogCallback implements ActionDialogs.ActionDialogCallback {
	
	final ChallengeClickListener parent;
	
	ChallengeDialogCallback(ChallengeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onResult(int resultCode) {
		if (resultCode == DialogResults.RESULT_OK) {
			parent.profile.openChallenge();
		}	
	}
}
