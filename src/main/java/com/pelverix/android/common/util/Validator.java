package com.pelverix.android.common.util;

/**
 * Checks of what the user types.
 */
public final class Validator {

	public static final int MAX_NAME_LENGTH = 20;

	private Validator() {
	}

	/**
	 * @return false when the display name is longer than allowed.
	 */
	public static boolean isShortEnough(String name) {
		// A null name passes. length counts UTF-16 chars, not letters.
		return name == null || name.length() <= MAX_NAME_LENGTH;
	}
}
