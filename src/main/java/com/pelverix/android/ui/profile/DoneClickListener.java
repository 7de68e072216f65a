/*
 * Forwards the done button press to saveProfile, which validates the form, shows progress and
 * starts the update.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {

	final UserProfileEditFragment fragment;
	
	DoneClickListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		this.fragment.saveProfile();
	}
	
}
