package com.pelverix.android.common.util;

import java.util.Map;

/**
 * Reads an int from a parsed JSON map, where numbers come as Double.
 */
public final class MapIntParser {

	private MapIntParser() {
	}

	public static Integer parse(Map<String, Object> map, String key) {
		final Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			// The fraction is dropped, so a Double 3.9 gives 3.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Accepts only whole decimal text: "42" gives 42, while "4.2" gives null.
				return Integer.valueOf((String) value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
