/*
 * Logs each time the display name field gains focus and re-arms displayNameEdited, so the next
 * text change logs one filled event.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class DisplayNameFocusListener implements View.OnFocusChangeListener {

	final UserProfileEditFragment fragment;
	
	DisplayNameFocusListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onFocusChange(final View view, final boolean isFocused) {
		if (isFocused) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FOCUS_ON_DISPLAY_NAME");
			this.fragment.displayNameEdited = true;
		}
	}

}
