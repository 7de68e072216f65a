/*
 * Sends the report for the selected reason when the report button is tapped; ReportResultListener
 * handles the result.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;

/**
 * Click report player.
 */
final class ReportClickListener implements View.OnClickListener {

	final ReportPlayerDialog dialog;
	
	ReportClickListener(final ReportPlayerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		// Taps made while no reason is chosen are ignored.
		if (dialog.reportButton.isSelected()) {
			EventTracker.trackEvent("NPA_REPORT_PLAYER_APPROVED");
			dialog.showProgress(R.string.np__string_service_report_player_report_process_label_key);
			// The reason key must parse as a decimal int, or parseInt throws
			// NumberFormatException.
			BuddyManager.getInstance().flagUser(dialog.userId, Integer.parseInt(dialog.selectedReason.key), new ReportResultListener(this));
		}
	}
}
