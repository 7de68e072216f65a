/*
 * Stores the country picked from the suggestions. It then empties the city field and its
 * suggestions, since cities are fetched per country key.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.strings.StringEntry;

final class CountryItemClickListener implements AdapterView.OnItemClickListener {

	final UserProfileEditFragment fragment;
	
	CountryItemClickListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// The filled-country event is logged only while countryEdited is set. Clearing the flag
		// here stops repeats until something sets it again.
		if (this.fragment.countryEdited) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FILLED_COUNTRY");
			this.fragment.countryEdited = false;
		}
		
		final StringEntry selectedCountry = (StringEntry)parent.getItemAtPosition(position);
		this.fragment.selectedCountry = selectedCountry;
		if (this.fragment.cityAdapter != null) {
			this.fragment.cityAdapter.clear();
			this.fragment.cityField.setText(null);
		}
	}

}
