/*
 * Captures HashMap<String, Object> as a runtime type for Gson, used by JsonResponse's map lookup.
 */
package com.pelverix.android.net;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class MapTypeToken extends TypeToken<HashMap<String, Object>> {
	
	final JsonResponse owner;
	
	MapTypeToken(final JsonResponse owner) {
		this.owner = owner;
	}
	
}
