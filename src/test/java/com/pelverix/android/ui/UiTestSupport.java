package com.pelverix.android.ui;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.R;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.tabhost.MainFragment;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.DialogHost;
import com.selnovan.teddyninja.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendState;

/** For screen tests: a page that opens the SDK's dialogs, clicks past NPButton's guard, and looks for texts. */
public final class UiTestSupport {

	/** A page that can open the SDK's dialogs, as the dashboard's pages do. */
	public static final class HostFragment extends Fragment implements DialogHost {
		/**
		 * Shows the dialog under this page's child manager, so shown(host, tag) finds it there.
		 */
		@Override
		public void openDialog(BaseDialogFragment dialog, String tag, DismissCallback callback) {
			dialog.showDialog(getChildFragmentManager(), tag, callback);
		}
	}

	/**
	 * Holds only the service built by the latest openDashboardTab; stopDashboard destroys that one
	 * and clears it.
	 */
	private static ServiceController<NextpeerPushService> pushService;

	private UiTestSupport() {
	}

	/** Stops the push service that the dashboard ran, so that no polling outlives the test. */
	public static void stopDashboard() {
		// Null when no dashboard was opened or it was already stopped, so a second call does
		// nothing.
		if (pushService != null) {
			pushService.destroy();
			pushService = null;
		}
	}

	/** Starts the game (and so the SDK session, then its settings) and adds a host page. */
	public static HostFragment startHost() throws Exception {
		// The game's activity starts the session. Waiting for a profile means the session and its
		// settings have arrived before the host page is added.
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		// A plain activity holds the host, so dialogs open here without the dashboard.
		final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final HostFragment host = new HostFragment();
		activity.getSupportFragmentManager().beginTransaction().add(host, "host").commit();
		// Runs the commit now, so the host is attached and its child manager works when it is
		// returned.
		activity.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Signs the player in, as the sign-in screen does, and waits for the player's own profile. */
	public static void signIn(final BackendState.User user) throws Exception {
		// The wait below checks the user id, not just any profile, so the earlier anonymous
		// profile cannot pass it.
		SessionManager.getInstance().signIn(user.email, user.password, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final NPUserProfile profile = UserProfileManager.getInstance().getUserProfile();
				return SessionManager.isSignedIn() && profile != null && user.userId.equals(profile.userDetails.userId);
			}
		}));
	}

	/** Opens the dashboard on the page at the tab's index; returns its page of the given class. */
	public static <T extends Fragment> T openDashboardTab(final int tab, final Class<T> page) throws Exception {
		// The push service that the SDK started runs as Android would run it, and the dashboard binds it.
		final Application app = RuntimeEnvironment.getApplication();
		// Drains the queue of started services and keeps the last intent. If none was started, the
		// service is built with a null intent.
		Intent started = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			started = next;
		}
		// Creates the service and then starts it (flags 0, start id 1), as the system would.
		pushService = Robolectric.buildService(NextpeerPushService.class, started).create().startCommand(0, 1);
		// Binding to this component returns the running instance's binder, so the dashboard talks
		// to the same service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NextpeerPushService.class), pushService.get().onBind(started));
		final NextpeerActivity dashboard = Robolectric.setupActivity(NextpeerActivity.class);
		// The pager is looked up only once the main page has made its view.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final MainFragment main = (MainFragment) dashboard.getSupportFragmentManager().findFragmentByTag("NextpeerMainFragment");
				return main != null && main.getView() != null;
			}
		}));
		((ViewPager) dashboard.findViewById(R.id.np__view_pager)).setCurrentItem(tab);
		// Waits until a page of the class exists with its view made.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), page) != null; }
		}));
		return find(dashboard.getSupportFragmentManager(), page);
	}

	/**
	 * Depth-first search through each manager's fragments and their children. An instance without
	 * a view is skipped, but its children are still searched. Null lists and null entries are
	 * passed over.
	 */
	private static <T extends Fragment> T find(FragmentManager manager, Class<T> page) {
		if (manager.getFragments() == null) {
			return null;
		}
		for (Fragment f : manager.getFragments()) {
			if (f == null) {
				continue;
			}
			if (page.isInstance(f) && f.getView() != null) {
				return page.cast(f);
			}
			final T inner = find(f.getChildFragmentManager(), page);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The child shown under the tag, once its view is made. */
	public static Fragment shown(final Fragment parent, final String tag) throws Exception {
		// The tag is the failure message, so a timeout names the page that never showed.
		assertTrue(tag, waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment f = parent.getChildFragmentManager().findFragmentByTag(tag);
				return f != null && f.getView() != null;
			}
		}));
		return parent.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** NPButton drops a click within a second of the last one, so the clock moves on first. */
	public static void click(Fragment fragment, int id) {
		// 1100 ms is past the one-second guard. Idling also runs any main-looper tasks due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		fragment.getView().findViewById(id).performClick();
	}

	/** Whether the latest dialog is showing the text. */
	public static boolean dialogShows(String text) {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, and only for a view whose whole text equals the given
		// one.
		return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
	}

	/** Clicks the view that shows the text, under the given root. */
	public static boolean clickText(View view, String text) {
		// Matches the whole text exactly. The result is performClick's, so a matching view without
		// a click listener gives false and the search goes on to its siblings.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
