/*
 * Handles the keep button of the unsaved-changes alert by logging it and running saveProfile. The
 * dialog closes only if the update later succeeds.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class LeaveAlertPersistListener implements View.OnClickListener {

	final BackClickListener parentButton;
	
	LeaveAlertPersistListener(final BackClickListener parentButton) {
		this.parentButton = parentButton;
	}
	
	@Override
	public final void onClick(final View view) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_SHOULD_LEAVE_WITHOUT_SAVE_PERSIST");
		// Save the user profile
		this.parentButton.fragment.saveProfile();
	}

}
