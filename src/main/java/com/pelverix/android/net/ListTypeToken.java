/*
 * Captures List<String> as a runtime type for Gson, used by JsonResponse.getList.
 */
package com.pelverix.android.net;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ListTypeToken extends TypeToken<List<String>> {
	
	final JsonResponse owner;
	
	ListTypeToken(final JsonResponse owner) {
		this.owner = owner;
	}
	
}
