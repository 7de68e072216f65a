package com.pelverix.android.ui.tabhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.fragments.TabHostFragment;
import com.selnovan.teddyninja.MainActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * For UI tests: the SDK's and the UI's singletons cleared, the backend stand-in started, and the
 * dashboard opened from the game's launcher as a player does.
 */
public final class UiTestSupport {

	/**
	 * Pairs of class name and static field, each set to null before every test so no state carries
	 * over between tests. Renaming one fails at Class.forName or getDeclaredField.
	 */
	private static final String[][] SINGLETONS = {
		{"com.pelverix.android.ui.tabhost.TabHostManager", "instance"},
		{"com.pelverix.android.ui.fragments.BackgroundManager", "instance"},
		{"com.pelverix.android.tournament.TournamentManager", "instance"},
		{"com.pelverix.android.challenges.MatchManager", "instance"},
		{"com.pelverix.android.profile.UserProfileManager", "instance"},
		{"com.pelverix.android.buddy.BuddyManager", "instance"},
		{"com.pelverix.android.leaderboard.LeaderboardService", "instance"},
		{"com.pelverix.android.ads.NativeAdsManager", "instance"},
		{"com.pelverix.android.ui.ranking.RankingOverlay", "instance"},
		{"com.pelverix.android.ui.sharemoments.ShareMomentsCache", "instance"},
	};

	private UiTestSupport() {
	}

	public static BackendServer startBackend() throws Exception {
		// Cleared before the backend starts, so nothing is built against the previous test's
		// server.
		for (String[] singleton : SINGLETONS) {
			final Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			// A null target only works because these fields are static.
			field.set(null, null);
		}
		return SdkTestSupport.startBackend();
	}

	/** Starts the game, waits for its SDK session, taps the dashboard button and opens what it starts. */
	public static NextpeerActivity openDashboard() throws Exception {
		return openDashboard(null);
	}

	/** The same, with the arguments for the dashboard's first tab that the SDK may give it. */
	public static NextpeerActivity openDashboard(Bundle tabArguments) throws Exception {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The wait's result is not checked. A timeout shows up in the steps after it.
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SessionManager.getInstance().hasSession();
			}
		});
		// The player's settings, which the profile service fetches once the session is ready.
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UserProfileManager.getInstance().getUserProfile() != null;
			}
		});
		// The dashboard binds to the push service, which hands its binder as Android would.
		final Intent push = new Intent(main, NextpeerPushService.class);
		// Without this binder, the dashboard's bindService gets no service under Robolectric. The
		// binder comes from a real service's onBind.
		shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, NextpeerPushService.class),
				Robolectric.buildService(NextpeerPushService.class, push).create().get().onBind(push));
		main.findViewById(com.selnovan.teddyninja.R.id.dashboard).performClick();
		// Robolectric records the started activity without launching it, so it is built from this
		// intent below.
		final Intent intent = shadowOf(main).getNextStartedActivity();
		if (intent == null || !NextpeerActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("the dashboard button did not start the dashboard: " + intent);
		}
		// The extra is added only when arguments are given.
		final NextpeerActivity dashboard = Robolectric.buildActivity(NextpeerActivity.class,
				tabArguments == null ? intent : intent.putExtra(NextpeerActivity.EXTRA_TAB_ARGUMENTS, tabArguments)).setup().get();
		// Challenges, at position 2, is the tab shown first, so its root page marks the dashboard
		// as ready.
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rootPage(dashboard, 2) != null;
			}
		});
		return dashboard;
	}

	/** Signs the anonymous player up (login/signup), as the sign-up dialog does. */
	public static void signUp(String email) throws Exception {
		final boolean[] signedUp = new boolean[1];
		// Always uses the password "secret1".
		SessionManager.getInstance().signUp(email, "secret1", new SessionManager.SignUpCallback() {
			@Override
			public void onSuccess() {
				signedUp[0] = true;
			}

			@Override
			public void onFailure(String error, Integer code) {
				throw new AssertionError("sign-up failed: " + error);
			}
		});
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return signedUp[0];
			}
		});
	}

	/** The tab host page at a pager position, or null before it exists. */
	public static TabHostFragment tabHost(NextpeerActivity dashboard, int position) {
		final TabHostManager manager = TabHostManager.getInstance();
		// Null until the dashboard creates the manager. Pages are indexed by pager position.
		return manager == null ? null : (TabHostFragment) manager.pages.get(position);
	}

	/** The root page of a tab, once its tab host has added it. */
	public static Fragment rootPage(NextpeerActivity dashboard, int position) {
		final TabHostFragment host = tabHost(dashboard, position);
		// getFragments may be null before any fragment has been added.
		if (host == null || host.getChildFragmentManager().getFragments() == null) {
			return null;
		}
		// The list can hold null slots, so the first non-null one counts as the root.
		for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
			if (fragment != null) {
				return fragment;
			}
		}
		return null;
	}

	/** A fragment with the tag anywhere in the dashboard's fragment tree, or null. */
	public static Fragment find(NextpeerActivity dashboard, String tag) {
		return find(dashboard.getSupportFragmentManager(), tag);
	}

	private static Fragment find(android.support.v4.app.FragmentManager manager, String tag) {
		final Fragment found = manager.findFragmentByTag(tag);
		// A match at this level wins over any nested one.
		if (found != null || manager.getFragments() == null) {
			return found;
		}
		for (Fragment fragment : manager.getFragments()) {
			// Only added fragments are searched further down.
			if (fragment != null && fragment.isAdded()) {
				final Fragment inner = find(fragment.getChildFragmentManager(), tag);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}
}
