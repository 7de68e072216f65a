package com.pelverix.android.strings;

import com.pelverix.android.common.SessionStore;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.util.Map;

/**
 * API server response handler which parses strings, countries and current time data.
 */
final class StringsResponseHandler extends ApiCallback {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	final StringService service;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor. Sets the string service parameter.
	 */
	StringsResponseHandler(StringService service) {
		super();
		this.service = service;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC IMPLEMENTATION
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @see com.pelverix.android.net.ApiCallback#onSuccess(com.pelverix.android.net.ResponseValues)
	 */
	@Override
	public final void onSuccess(ResponseValues val) {
		NPLog.d("Get client strings ended successfully.");
		
		// Reused for strings and then countries; each block assigns it afresh before use.
		Map<String, String> stringsStrings = null;
		try {
			Map<String, Object> remoteStrings = val.getMap("strings");
			if (remoteStrings != null) {
				// Storage is written before reloading, since loadStrings reads back through the
				// store.
				stringsStrings = StringService.rawHashMapToStringHashMap(remoteStrings);
				service.store.setStrings(stringsStrings);
				service.loadStrings();
			}
		} catch (ResponseException e) {
			NPLog.e("Get strings failed to parse string response with error: " + e.getMessage());
		}
		 
		try {
			// Handled separately so a bad strings section does not stop the countries from
			// updating.
			Map<String, Object> remoteCountries = val.getMap("countries");
			if (remoteCountries != null) {
				stringsStrings = StringService.rawHashMapToStringHashMap(remoteCountries);
				service.store.setCountries(stringsStrings);
				service.loadCountries();
			}
		} catch (ResponseException e) {
			NPLog.e("Get countries failed to parse response with error: " + e.getMessage());
		}
		
		try {
			// Parsed on its own; saved as the cache time sent with the next strings request.
			String clientTime = val.getString("currentTime");
			SessionStore.getInstance().setStringsCacheTime(clientTime);
		} catch (ResponseException e) {
			NPLog.e("Get Strings failed to parse cacheTime response with error: " + e.getMessage());
		}
	}
	
	/**
	 * @see com.pelverix.android.net.ApiCallback#onFailure(java.lang.Throwable, java.lang.String, java.lang.Integer)
	 */
	@Override
	public final void onFailure(Throwable e, String content, Integer errorOrigin) {
		// Local strings stay in effect, and the cache time is unchanged, on failure.
		NPLog.d("Failed to fetch strings.");
	}
	
}
