/*
 * Handles the report request's result, and the progress indicator is always hidden. A failure
 * shows an error message and keeps the dialog open, while success closes it.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

/**
 * The result of reporting a user.
 */
final class ReportResultListener implements BuddyManager.BooleanCallback {

	final ReportClickListener clickListener;
	
	ReportResultListener(final ReportClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onResult(final boolean success) {
		clickListener.dialog.hideProgress();
		if (!success) {
			clickListener.dialog.showMessage(R.string.np__string_service_report_player_report_process_failed_label_key);
		} else {
			clickListener.dialog.closeDialog();
		}
	}
}
