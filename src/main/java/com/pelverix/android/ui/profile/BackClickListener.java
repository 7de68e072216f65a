/*
 * Handles the back button. It asks before leaving when the form differs from the stored profile,
 * and closes the dialog directly otherwise.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;

final class BackClickListener implements View.OnClickListener {

	final UserProfileEditFragment fragment;
	
	BackClickListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_CANCELLED");
		if (this.fragment.hasUnsavedChanges()) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_SHOULD_LEAVE_WITHOUT_SAVE_ALERT");
			// Persist runs saveProfile, which closes the dialog only once the update succeeds.
			// Leave closes it at once without saving.
			this.fragment.showLeaveAlert(
					R.string.np__string_service_profile_edit_leave_without_save_alert_lable_key,
					R.string.np__string_service_profile_edit_leave_without_save_alert_persist_lable_key,
					R.string.np__string_service_profile_edit_leave_without_save_alert_leave_lable_key,
					new LeaveAlertPersistListener(this),
					new LeaveAlertLeaveListener(this));
		} else {
			this.fragment.closeDialog();
		}
	}
	
}
