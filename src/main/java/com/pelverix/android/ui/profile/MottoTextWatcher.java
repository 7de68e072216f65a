/*
 * Logs the filled-motto event once per arming of mottoEdited, then clears the flag. The flag
 * starts true and is set again on each focus gain.
 */
package com.pelverix.android.ui.profile;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelverix.android.analytics.EventTracker;

final class MottoTextWatcher implements TextWatcher {

	final UserProfileEditFragment fragment;
	
	MottoTextWatcher(final UserProfileEditFragment fragment) {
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
		// If the flag were not cleared here, every keystroke would log another filled event.
		if (this.fragment.mottoEdited) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FILLED_MOTTO");
			this.fragment.mottoEdited = false;
		}
	}

}
