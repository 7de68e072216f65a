/*
 * Supplies a Gson map type through getType(); the stored generator is only held.
 */
package com.pelverix.android.push;

import java.util.Map;

final class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, String>> {
	final JsonParameterGenerator generator;
	MapTypeToken(JsonParameterGenerator generator) {
		this.generator = generator;
	}
}
