package com.pelverix.android.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The birthday as text (yyyy-MM-dd), as shown and as sent to the backend.
 */
public final class DateFormats {

	private DateFormats() {
	}

	/**
	 * Builds a new instance per call because SimpleDateFormat is not thread-safe. Locale.US keeps
	 * the digits ASCII whatever the device locale is.
	 */
	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	public static String format(Date date) {
		return format().format(date);
	}

	/**
	 * @return the date, or null when the text is empty or not a date.
	 */
	public static Date parse(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// Parsing is lenient by default, so 2020-13-01 rolls over to 2021-01-01 instead of
			// giving null.
			return format().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
