/*
 * Finishes a profile save started by saveProfile, hiding the progress indicator in both outcomes.
 * A failure shows a message and leaves the dialog open for another try. Success notifies the
 * optional listener with the new details and closes the dialog.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

final class ProfileUpdateCallback implements UserProfileManager.ProfileUpdateListener {

	final UserProfileEditFragment fragment;
	
	ProfileUpdateCallback(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onProfileUpdateFailed() {
		this.fragment.hideProgress();
		this.fragment.showMessage(
				R.string.np__string_service_profile_edit_updating_failed_label_key);
	}

	@Override
	public final void onProfileUpdated(final NPUserProfile.UserDetails newDetails) {
		this.fragment.hideProgress();
		
		if (this.fragment.listener != null) {
			this.fragment.listener.onProfileSaved(newDetails);
		}
		
		this.fragment.closeDialog();
	}
	
}
