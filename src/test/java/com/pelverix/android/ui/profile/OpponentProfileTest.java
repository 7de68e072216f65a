package com.pelverix.android.ui.profile;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.ui.UiTestSupport;
import com.pelverix.android.ui.menu.MoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/** Issue 7, job 9: another player's profile, opened from a dashboard page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpponentProfileTest {

	private BackendServer backend;

	@After
	public void stop() {
		UiTestSupport.stopDashboard();
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void profileSendsBuddyRequestAndReportsWithReason() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User me = TestAccounts.add(backend.state, "gus@example.com", "pw");
		final BackendState.User other = TestAccounts.add(backend.state, "hal@example.com", "pw");
		other.name = "Hal";
		UiTestSupport.startHost();
		UiTestSupport.signIn(me);
		final MoreFragment page = UiTestSupport.openDashboardTab(4, MoreFragment.class);

		ProfileDialogs.show(other.userId, page, null);
		final OpponentProfileDialog profile = (OpponentProfileDialog) shown(page, "MyProfile");
		assertEquals("Hal", ((TextView) profile.getView().findViewById(R.id.np__user_profile_name)).getText().toString());
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return profile.getView().findViewById(R.id.np__user_profile_add_buddy_button).isEnabled(); }
		}));
		click(profile, R.id.np__user_profile_add_buddy_button);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return backend.state.social.requests.containsKey(other.userId)
							&& backend.state.social.requests.get(other.userId).containsKey(me.userId);
				}
			}
		}));

		click(profile, R.id.np__user_profile_picture_right_button);
		final ReportPlayerDialog report = (ReportPlayerDialog) shown(profile, "ReportPlayer");
		final ListView reasons = (ListView) report.getView().findViewById(R.id.np__report_player_buttons_list);
		reasons.getAdapter().getView(1, null, reasons).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		reasons.getAdapter().getView(reasons.getAdapter().getCount() - 1, null, reasons)
				.findViewById(R.id.np__report_player_report_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return backend.state.social.flags.size() == 1;
				}
			}
		}));
		assertEquals(me.userId, backend.state.social.flags.get(0)[0]);
		assertEquals(other.userId, backend.state.social.flags.get(0)[1]);
		assertEquals("2", backend.state.social.flags.get(0)[2]);
	}
}
