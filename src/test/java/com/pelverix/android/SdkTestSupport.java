package com.pelverix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.pelverix.android.common.AndroidBuild;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import backend.BackendServer;

/**
 * For SDK tests: statics outlive a test under Robolectric, so the SDK's singletons (and the
 * default event bus) are cleared first; the backend stand-in runs on a free port that the backend setting is pointed at.
 */
public final class SdkTestSupport {

	public static final String GAME_KEY = "com.selnovan.teddyninja.GAME_KEY";

	/**
	 * Each row names a class and the static field holding its shared instance; resetSdk nulls them
	 * in this order. A renamed class or field makes Class.forName or getDeclaredField throw, so
	 * every test using this support fails at setup.
	 */
	private static final String[][] SINGLETONS = {
		{"com.pelverix.android.Nextpeer", "configuration"},
		{"com.pelverix.android.open.NPLog", "instance"},
		{"com.pelverix.android.common.SessionStore", "instance"},
		{"com.pelverix.android.common.DeviceInfo", "instance"},
		{"com.pelverix.android.common.ImageLoader", "instance"},
		{"com.pelverix.android.net.WebServiceProvider", "sInstance"},
		{"com.pelverix.android.analytics.EventTracker", "tracker"},
		{"com.pelverix.android.ui.ActionDispatcher", "instance"},
		{"com.pelverix.android.strings.StringService", "instance"},
		{"com.pelverix.android.session.SessionManager", "instance"},
		{"com.pelverix.android.profile.UserProfileManager", "instance"},
		{"com.pelverix.android.buddy.BuddyManager", "instance"},
		{"com.pelverix.android.challenges.MatchManager", "instance"},
		{"com.pelverix.android.leaderboard.LeaderboardService", "instance"},
		{"com.pelverix.android.ads.NativeAdsManager", "instance"},
		{"com.pelverix.android.gamestream.GeneralStream", "instance"},
		{"com.pelverix.android.gamestream.MyStream", "instance"},
		{"com.pelverix.android.push.PushServiceManager", "instance"},
		{"com.pelverix.android.ui.fragments.BackgroundManager", "instance"},
		{"com.pelverix.android.ui.invite.InviteShareManager", "instance"},
		{"de.greenrobot.event.EventBus", "defaultInstance"},
	};

	private SdkTestSupport() {
	}

	public static void resetSdk() throws Exception {
		for (String[] singleton : SINGLETONS) {
			final Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			final Object old = field.get(null);
			// Before the provider is dropped, its Volley queue is stopped so the old queue's
			// threads deliver nothing into the next test.
			if (old != null && singleton[0].endsWith("WebServiceProvider")) {
				((com.android.volley.RequestQueue) get(old, "requestQueue")).stop();
			}
			// The old session manager's retry executor is shut down for the same reason;
			// shutdownNow also interrupts tasks already running.
			if (old != null && singleton[0].endsWith("SessionManager")) {
				((ExecutorService) get(old, "retryExecutor")).shutdownNow();
			}
			field.set(null, null);
		}
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own runtime class, not on its
	 * superclasses.
	 */
	private static Object get(Object target, String name) throws Exception {
		final Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * This is the package manager's own meta-data bundle, so values put here replace the
	 * manifest's for later reads.
	 */
	private static Bundle metaData() {
		final Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
	}

	/** Clears the SDK, then starts the backend stand-in knowing the given game key. */
	public static BackendServer startBackend(String gameKey) throws Exception {
		resetSdk();
		// Port 0 lets the server pick a free port; getPort gives the one it took.
		final BackendServer backend = new BackendServer(0, gameKey);
		backend.start();
		final Bundle meta = metaData();
		final String url = meta.getString(AndroidBuild.SERVER_URL_KEY);
		meta.putString(AndroidBuild.SERVER_URL_KEY, url.replace(":" + URI.create(url).getPort() + "/", ":" + backend.getPort() + "/"));
		meta.putString(NextpeerPushService.PUSH_SERVER_URL_KEY, "http://127.0.0.1:" + backend.getPort());
		return backend;
	}

	/** The game's key, from the manifest's meta-data. */
	public static String gameKey() {
		return metaData().getString(GAME_KEY);
	}

	/** Clears the SDK, then starts the backend stand-in with the game's key. */
	public static BackendServer startBackend() throws Exception {
		return startBackend(gameKey());
	}

	/** Makes the backend stand-in answer the path with the body, or with the error if it is one. */
	public static void answer(BackendServer backend, String path, final Object body) {
		backend.register(path, new BackendServer.Endpoint() {
			public Object handle(backend.Call call) throws backend.BackendError {
				if (body instanceof backend.BackendError) {
					throw (backend.BackendError) body;
				}
				return body;
			}
		});
	}

	/** Runs the main looper until the condition holds; false after 10 s. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// The limit is wall-clock time. Each pass runs what is posted to the main looper, then
		// sleeps so background threads can move on.
		final long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
