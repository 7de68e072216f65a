package com.pelverix.android.ui.profile;

import com.pelverix.android.strings.StringService;

import java.util.Iterator;
import java.util.List;

final class CitySearchCallback implements StringService.CitiesCallback {

	final CityTextWatcher cityWatcher;
	
	CitySearchCallback(final CityTextWatcher cityWatcher) {
		this.cityWatcher = cityWatcher;
	}
	
	/**
	 * Results are appended without clearing, so a second load adds to the earlier entries. A null
	 * list (the cities could not be fetched) adds none.
	 */
	@Override
	public final void onCitiesLoaded(final List<String> cities) {
		if (cities == null) {
			return;
		}
		final Iterator<String> iterator = cities.iterator();
		while (iterator.hasNext()) {
			final String city = iterator.next();
			this.cityWatcher.fragment.cityAdapter.add(city);
		}
	}

}
