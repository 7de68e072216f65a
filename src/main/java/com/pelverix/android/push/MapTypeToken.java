package com.pelverix.android.push;

import java.util.Map;

/**
 * JsonParameterGenerator uses its generic argument as the serialization type.
 */
final class MapTypeToken extends com.c.a.c.aa<Map<String, String>> {
	final JsonParameterGenerator generator;
	MapTypeToken(JsonParameterGenerator generator) {
		this.generator = generator;
	}
}
