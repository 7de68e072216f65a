package com.pelverix.android.screenshot;

import android.content.Context;

import com.pelverix.android.open.NPLog;

/**
 * Loads the native GL library behind NPGLScreenshotHandler's native methods.
 */
final class NativeGlLoader {

	private static final String LIBRARY = "npglscreenshot";

	/** Returns false when the library is not in the app. */
	static boolean load(Context context) {
		// A missing library shows up as UnsatisfiedLinkError; it is logged and turned into a false
		// return.
		try {
			System.loadLibrary(LIBRARY);
			return true;
		} catch (UnsatisfiedLinkError e) {
			NPLog.e("No native GL screenshot library: " + e.getMessage());
			return false;
		}
	}
}
