/*
 * Logs focus on the motto field and sets mottoEdited, which arms MottoTextWatcher to log one
 * filled event on the next text change.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class MottoFocusListener implements View.OnFocusChangeListener {

	final UserProfileEditFragment fragment;
	
	MottoFocusListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onFocusChange(final View view, final boolean isFocused) {
		if (isFocused) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FOCUS_ON_MOTTO");
			this.fragment.mottoEdited = true;
		}
	}

}
