package com.pelverix.android.common.util;

import android.content.Context;
import android.content.res.Resources;

import com.pelverix.android.strings.StringService;

/**
 * Texts of the SDK: a string resource's value is a key, whose text StringService gives (the
 * bundled text, or the server's once it has come).
 */
public final class StringResources {

	/** A token inside a text, written {NAME}, that the caller fills in. */
	public enum Placeholder {
		USER_NAME, NEXTPEER_ID, GAME_NAME, TARGET_URL
	}

	private StringResources() {
	}

	public static String getServiceString(String key) {
		final StringService service = StringService.getInstance();
		// Without a StringService the key itself is returned, so the screen shows the key instead
		// of nothing.
		return service == null ? key : service.getString(key);
	}

	public static String getString(Context context, int resId) {
		return getServiceString(context.getString(resId));
	}

	public static String getString(Resources resources, int resId) {
		return getServiceString(resources.getString(resId));
	}

	public static String getString(Resources resources, int resId, Object... fmtArgs) {
		// Formatting runs after the lookup, so a server text must carry the same format specifiers
		// as fmtArgs.
		return String.format(getString(resources, resId), fmtArgs);
	}

	public static String getString(String template, Placeholder placeholder, String value) {
		return replacePlaceholder(template, placeholder, value);
	}

	public static String replacePlaceholder(String template, Placeholder placeholder, String value) {
		if (template == null) {
			return null;
		}
		// Replaces every occurrence. A null value becomes empty, so "Hi {USER_NAME}" with null
		// gives "Hi ".
		return template.replace("{" + placeholder.name() + "}", value == null ? "" : value);
	}
}
