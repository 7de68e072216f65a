/*
 * Closes the report-player dialog when its close button is tapped, after logging a cancellation
 * event.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Cancel clicked.
 */
final class CancelClickListener implements View.OnClickListener {

	final ReportPlayerDialog dialog;
	
	CancelClickListener(final ReportPlayerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View view) {
		EventTracker.trackEvent("NPA_REPORT_PLAYER_CANCELLED");
		dialog.closeDialog();
	}	
}
