/*
 * Exercises the dashboard's More tab against a backend started inside each test. The first test
 * signs a player in, opens tab 4, visits About, Privacy, feedback and Settings, and signs out
 * through the confirmation dialog. It then checks which requests the SDK sends next and that the
 * header shows the new player. The second test opens Settings with no player signed in and expects
 * the sign-up page instead. Each test starts the backend, then calls startHost before it opens the
 * tab, and clicks go through UiTestSupport.click so that NPButton's guard does not drop them.
 */
package com.pelverix.android.ui.menu;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.dialogShows;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.UiTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/** Issue 7, job 7: the dashboard's More tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * Set inside each test, so it is still null if a test fails before the backend starts; that is
	 * why stop checks it.
	 */
	private BackendServer backend;

	@After
	public void stop() {
		// Runs even after an early failure, and does nothing if no dashboard tab was opened.
		UiTestSupport.stopDashboard();
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void moreTabShowsMeAboutPrivacyFeedbackThenSignsOut() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User user = TestAccounts.add(backend.state, "fay@example.com", "pw");
		user.name = "Fay";
		UiTestSupport.startHost();
		UiTestSupport.signIn(user);
		final MoreFragment more = UiTestSupport.openDashboardTab(4, MoreFragment.class);
		// The header shows the name given to the backend user before sign-in.
		assertEquals("Fay", ((TextView) more.getView().findViewById(R.id.np__more_profile_name)).getText().toString());

		click(more, R.id.np__more_list_item_about);
		final AboutFragment about = (AboutFragment) shown(more, "About");
		// Five taps on the version label are expected to store the "npShouldLog" preference as
		// true; the read falls back to false when the key is absent.
		for (int i = 0; i < 5; i++) {
			about.getView().findViewById(R.id.np__about_version).performClick();
		}
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("NPPrefrences", 0).getBoolean("npShouldLog", false));

		click(more, R.id.np__more_list_item_privacy);
		shown(more, "Privacy");

		click(more, R.id.np__more_list_item_send_feedback);
		// The feedback item starts a chooser that wraps a send intent, and both are read from the
		// application's queue of started activities.
		final Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		click(more, R.id.np__more_list_item_settings);
		final SettingsFragment settings = (SettingsFragment) shown(more, "Settings");
		click(settings, R.id.np__settings_signout_button);
		// The sign-out button first asks for confirmation, and the OK button is then found by its
		// localized text in that dialog.
		assertTrue(dialogShows(StringResources.getString(more.getActivity(), R.string.np__string_service_settings_signout_button_key)));
		final String ok = StringResources.getString(more.getActivity(), R.string.np__string_service_general_button_ok_key);
		UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ok);
		// Waits for both effects, the ended session and the removed Settings page, because either
		// can land first.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !SessionManager.isSignedIn() && more.getChildFragmentManager().findFragmentByTag("Settings") == null; }
		}));
		// Passes when the backend no longer maps a session to this user or the client is no longer
		// signed in.
		assertFalse(backend.state.sessions.containsValue(user.userId) && SessionManager.isSignedIn());

		// Issue 14: then one new anonymous session and its settings, once each (no loop); the header shows that player.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		// One more second of idling lets any repeated register or settings request reach the log
		// before it is copied.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final List<String> requests = new ArrayList<String>(backend.state.requests);
		// Only requests after the last "login/signout" count; for example [..., "login/signout",
		// "user/register", "user/settings"] leaves just the last two.
		final List<String> after = requests.subList(requests.lastIndexOf("login/signout") + 1, requests.size());
		assertEquals(Arrays.asList("user/register", "user/settings"), after.subList(0, 2));
		// A set the same size as the list means that no request path repeats after sign-out.
		assertEquals(new HashSet<String>(after).size(), after.size());
		assertEquals(UserProfileManager.getInstance().getUserProfile().userDetails.name, ((TextView) more.getView().findViewById(R.id.np__more_profile_name)).getText().toString());
	}

	@Test
	public void settingsAskSignedOutPlayerToSignUpFirst() throws Exception {
		backend = SdkTestSupport.startBackend();
		UiTestSupport.startHost();
		final MoreFragment more = UiTestSupport.openDashboardTab(4, MoreFragment.class);
		click(more, R.id.np__more_list_item_settings);
		// With no player signed in, the Settings item opens "SignUp" instead, and the next line
		// confirms that Settings was never added.
		shown(more, "SignUp");
		assertTrue(more.getChildFragmentManager().findFragmentByTag("Settings") == null);
	}
}
