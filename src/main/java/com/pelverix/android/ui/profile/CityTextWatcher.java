/*
 * Watches the city field to log its first fill. It also loads or clears city suggestions when the
 * text length crosses two characters, but only while a country is selected.
 */
package com.pelverix.android.ui.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.strings.StringService;

final class CityTextWatcher implements TextWatcher {

	final UserProfileEditFragment fragment;
	
	CityTextWatcher(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void afterTextChanged(final Editable editable) {
		// Do nothing
	}

	@Override
	public final void beforeTextChanged(
			final CharSequence s, final int start, final int count,
			final int after) {
		// Do nothing
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		if (this.fragment.cityEdited && !TextUtils.isEmpty(s)) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FILLED_CITY");
			this.fragment.cityEdited = false;
		}
		
		if (this.fragment.selectedCountry != null) {
			// Load data into the adapter once the text reaches 2 chars
			final int currentLength = s.length();
			// This is the length before this edit. Typing b after a gives current 2, count 1,
			// before 0, so previous is 1 and the fetch fires. Deleting back to a gives current 1,
			// before 1, count 0, so previous is 2 and the adapter clears.
			final int previousLength = currentLength - count + before;
			if (currentLength >= 2 && previousLength < 2) {
				// Loading
				StringService.getInstance().fetchCities(
						this.fragment.selectedCountry.getKey(),
						s.toString(),
						new CitySearchCallback(this));
					
			} else if (currentLength < 2 && previousLength >= 2) {
				// Removing
				this.fragment.cityAdapter.clear();
			}
		}
	}

}
