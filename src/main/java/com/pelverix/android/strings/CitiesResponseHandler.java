package com.pelverix.android.strings;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.strings.StringService.CitiesCallback;

import java.util.List;

/**
 * API server response handler which parses cities list data and makes a callback.
 */
final class CitiesResponseHandler extends ApiCallback {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	final StringService service;
	final CitiesCallback callback;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor. Sets the string service and the cities callback.
	 */
	CitiesResponseHandler(StringService service, CitiesCallback callback) {
		super();
		this.service = service;
		this.callback = callback;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC IMPLEMENTATION
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @see com.pelverix.android.net.ApiCallback#onSuccess(com.pelverix.android.net.ResponseValues)
	 */
	@Override
	public final void onSuccess(ResponseValues val) {
		NPLog.d("Get Cities ended successfully.");
		List<String> citiesStrings = null;

		try {
			// A parse failure leaves null, which is still passed on to the callback.
			citiesStrings = val.getList("cities");
		} catch (ResponseException e) {
			NPLog.e("Get countries failed to parse response with error: " + e.getMessage());
		}
		 
		// Called on parse failure too, so callers must accept a null list.
		if (callback != null) {
			callback.onCitiesLoaded(citiesStrings);
		}
	}
	
	/**
	 * @see com.pelverix.android.net.ApiCallback#onFailure(java.lang.Throwable, java.lang.String, java.lang.Integer)
	 */
	@Override
	public final void onFailure(Throwable e, String content, Integer errorOrigin) {
		NPLog.d("Failed to fetch cities list.");
		// No list, as on a response that could not be parsed.
		if (callback != null) {
			callback.onCitiesLoaded(null);
		}
	}
}
