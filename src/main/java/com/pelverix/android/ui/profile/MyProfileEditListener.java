package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.profile.NPUserProfile;

/**
 * The edit button of my profile: opens the profile editor, and shows the saved details when it
 * saves.
 */
final class MyProfileEditListener implements View.OnClickListener, UserProfileEditFragment.OnProfileSavedListener {

	final MyProfileDialog dialog;

	MyProfileEditListener(final MyProfileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		EventTracker.trackEvent("NPA_MY_PROFILE_EDIT_PRESSED");
		final UserProfileEditFragment editor = new UserProfileEditFragment();
		// The listener is set before the editor opens, so a save always reaches this dialog.
		editor.setOnProfileSavedListener(this);
		this.dialog.openDialog(editor, "EditUserProfile", null);
	}

	@Override
	public final void onProfileSaved(final NPUserProfile.UserDetails profile) {
		// The saved details replace the stored ones and rebind the whole header, picture included.
		this.dialog.bindUserDetails(profile);
	}
}
