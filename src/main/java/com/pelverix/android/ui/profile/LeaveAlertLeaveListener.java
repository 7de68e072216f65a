/*
 * Handles the leave button of the unsaved-changes alert. It logs the choice and closes the edit
 * dialog through the back listener's fragment, dropping the edits.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class LeaveAlertLeaveListener implements View.OnClickListener {

	final BackClickListener parentButton;
	
	LeaveAlertLeaveListener(final BackClickListener parentButton) {
		this.parentButton = parentButton;
	}
	
	@Override
	public final void onClick(final View view) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_SHOULD_LEAVE_WITHOUT_SAVE_LEAVE");
		this.parentButton.fragment.closeDialog();
	}

}
