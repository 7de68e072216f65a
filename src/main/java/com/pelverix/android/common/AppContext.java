package com.pelverix.android.common;

import android.content.Context;

/**
 * Holds the application context that the SDK was initialized with.
 */
public final class AppContext {

	private static final AppContext instance = new AppContext();

	private Context context;

	private AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void init(Context context) {
		// Only the application context is kept. A later init replaces it.
		instance.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
