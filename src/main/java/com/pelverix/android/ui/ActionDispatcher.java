package com.pelverix.android.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.navigation.NavigationDispatcher;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.navigation.RankingScreen;
import com.pelverix.android.open.NPLog;

import a.a.a.ac;

/**
 * Process-wide singleton that holds app start and close until pendingCount reaches zero; it exists
 * only after initialize runs.
 */
public final class ActionDispatcher {
	private static ActionDispatcher instance = null;
	private final Context context;
	private int width;
	private int height;
	int pendingCount;

	public static interface CloseListener {
		public void allowToCloseApplication();
	}

	public static interface StartListener {
		public void allowToStartApplication();
	}

	private ActionDispatcher(final Context context) {
		this.context = context;
		final Display display = ((WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Display.getSize arrived in API 13; older releases only offer getWidth and getHeight.
		if (AndroidBuild.sdkInt >= 13) {
			final Point size = new Point();
			display.getSize(size);
			this.width = size.x;
			this.height = size.y;
		} else {
			this.width = display.getWidth();
			this.height = display.getHeight();
		}
	}

	/**
	 * Logs an error and returns null if initialize has not run yet.
	 */
	public static ActionDispatcher getInstance() {
		if (null == instance) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + ActionDispatcher.class.getSimpleName() + " without initialize it first");
		}

		return instance;
	}

	public static void initialize(final Context context) {
		// Later calls keep the first context and never replace the instance.
		if (null == instance) {
			instance = new ActionDispatcher(context);
		}
	}

	public static void sendAppReady() {
		ac.a().c(new RankingScreen());
	}

	public final void requestClose(final NavigationEvent.Action action, final CloseListener listener) {
		// requestClose and requestStart share pendingCount, so a new request overwrites the count
		// left by an earlier one.
		this.pendingCount = ac.a().a(NavigationEvent.class);
		ac.a().c(new NavigationEvent(action, new CloseGateCallback(this, listener)));
	}

	public final void requestStart(final StartListener listener) {
		this.pendingCount = ac.a().a(NavigationDispatcher.class);
		ac.a().c(new NavigationDispatcher(new StartGateCallback(this, listener)));
	}
}
