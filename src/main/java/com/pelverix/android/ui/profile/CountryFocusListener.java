/*
 * Watches the profile editor's country field. Each time it gains focus, an analytics event is sent
 * and the editor's countryEdited flag is set.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class CountryFocusListener implements View.OnFocusChangeListener {

	final UserProfileEditFragment fragment;

	CountryFocusListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Gaining focus tracks the event and re-arms the one-shot "filled" event.
	 */
	@Override
	public final void onFocusChange(final View view, final boolean isFocused) {
		if (isFocused) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FOCUS_ON_COUNTRY");
			// Losing focus leaves the flag unchanged.
			this.fragment.countryEdited = true;
		}
	}
}
