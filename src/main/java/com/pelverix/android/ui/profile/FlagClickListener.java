/*
 * Handles the flag button on an opponent's profile. A signed-in user goes straight to the
 * report-player dialog. A signed-out user first sees the flag action dialog, and
 * FlagDialogListener opens the report dialog on a positive result.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

/**
 * Flag profile picture clicked.
 */
final class FlagClickListener implements View.OnClickListener {

	final OpponentProfileDialog dialog;
	
	FlagClickListener(final OpponentProfileDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View view) {		
		if (SessionManager.getInstance().isSignedIn()) {
			EventTracker.trackWithParam("NPA_OPPONENT_REPORT_PLAYER_PRESSED", "isSignedIn", "true");
			
			dialog.showReportPlayerDialog();
		} else {
			EventTracker.trackWithParam("NPA_OPPONENT_REPORT_PLAYER_PRESSED", "isSignedIn", "false");
			ActionDialogs.show(ActionDialogs.ActionDialogType.FLAG, dialog, new FlagDialogListener(this));
		}
	}
}
