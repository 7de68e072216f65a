/*
 * Logs the filled-display-name event on the first text change after the flag is armed, then clears
 * the flag, so typing several characters logs it once.
 */
package com.pelverix.android.ui.profile;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelverix.android.analytics.EventTracker;

final class DisplayNameTextWatcher implements TextWatcher {

	final UserProfileEditFragment fragment;
	
	DisplayNameTextWatcher(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void afterTextChanged(final Editable s) {
		// Do nothing
	}
	
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
		// Do nothing
	}
	
	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// The flag starts true in the fragment. The initial setText in onCreateView runs before
		// this watcher is added, so it logs nothing.
		if (this.fragment.displayNameEdited) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FILLED_DISPLAY_NAME");
			this.fragment.displayNameEdited = false;
		}
	}

}
