/*
 * A process-wide singleton that posts events on the default EventBus and holds back closing or
 * starting the application until every subscriber has answered. requestClose and requestStart
 * first store the number of subscribers registered for the event type in pendingCount. They then
 * post an event that carries a gate callback. Each callback call counts pendingCount down, and the
 * listener runs when it reaches zero. initialize must run before getInstance, and the constructor
 * also records the default display's width and height in pixels.
 */
package com.pelverix.android.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.navigation.StartRequestEvent;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.navigation.RankingScreen;
import com.pelverix.android.open.NPLog;

import com.pelverix.android.common.util.Reflection;

import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

public final class ActionDispatcher {
	/**
	 * Set only by the first initialize call and never reset, so later contexts passed to
	 * initialize are ignored.
	 */
	private static ActionDispatcher instance = null;
	private final Context context;
	private int width;
	private int height;
	/**
	 * Shared countdown read and decremented by CloseGateCallback and StartGateCallback; each
	 * request overwrites it, so only one request at a time is tracked.
	 */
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
		// getSize is used from HONEYCOMB_MR2 on; older versions fall back to the separate width
		// and height getters.
		if (AndroidBuild.sdkInt >= Build.VERSION_CODES.HONEYCOMB_MR2) {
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
	 * Logs an error and returns null when initialize has not run yet.
	 */
	public static ActionDispatcher getInstance() {
		if (null == instance) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + ActionDispatcher.class.getSimpleName() + " without initialize it first");
		}

		return instance;
	}

	public static void initialize(final Context context) {
		if (null == instance) {
			instance = new ActionDispatcher(context);
		}
	}

	public static void sendAppReady() {
		EventBus.getDefault().post(new RankingScreen());
	}

	/**
	 * The number of subscribers that the bus holds for an event type.
	 */
	static int subscriberCount(final Class<?> eventType) {
		// Reads EventBus's internal map from event class to its subscription list. A null map or a
		// missing entry counts as 0 subscribers.
		final Map<?, ?> byType = (Map<?, ?>) Reflection.getField(EventBus.getDefault(), "subscriptionsByEventType");
		final Object subscriptions = byType == null ? null : byType.get(eventType);
		return subscriptions == null ? 0 : ((List<?>) subscriptions).size();
	}

	public final void requestClose(final NavigationEvent.Action action, final CloseListener listener) {
		// The count is taken before posting, so callbacks delivered during post already see it.
		// For example, 3 subscribers give 3, and the third onNavigate brings it to 0 and allows
		// closing.
		this.pendingCount = subscriberCount(NavigationEvent.class);
		EventBus.getDefault().post(new NavigationEvent(action, new CloseGateCallback(this, listener)));
	}

	public final void requestStart(final StartListener listener) {
		this.pendingCount = subscriberCount(StartRequestEvent.class);
		EventBus.getDefault().post(new StartRequestEvent(new StartGateCallback(this, listener)));
	}
}
