/*
 * Receives the flag action dialog's result for a signed-out user and opens the report-player
 * dialog only when the result is positive; any other result leaves the profile as it was.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

/**
 * After choosing when user is not logged.
 */
final class FlagDialogListener implements ActionDialogs.ActionDialogCallback {

	final FlagClickListener flagClickListener;
	
	FlagDialogListener(final FlagClickListener flagClickListener) {
		this.flagClickListener = flagClickListener;
	}
	
	@Override
	public void onResult(final int result) {
		if (result == DialogResults.POSITIVE) {
			this.flagClickListener.dialog.showReportPlayerDialog();
		}
	}
}
