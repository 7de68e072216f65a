/*
 * Robolectric tests that open another player's profile dialog from the dashboard's More tab and
 * check what its buttons change in the local backend's state. Each test starts the backend, adds
 * two accounts, signs in as the first and shows the profile of the second. Clicks go through
 * UiTestSupport. Each outcome is polled with waitFor, and backend.state is read inside blocks
 * synchronized on that object. The helpers below wait for the buddy button to show a given label,
 * accept a confirmation alert, find a ListView anywhere in a view tree and count a list's data
 * rows.
 */
package com.pelverix.android.ui.profile;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static com.pelverix.android.ui.UiTestSupport.click;
import static com.pelverix.android.ui.UiTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.UiTestSupport;
import com.pelverix.android.ui.menu.MoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.TestAccounts;

/** Issue 7, job 9: another player's profile, opened from a dashboard page, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpponentProfileTest {

	/**
	 * Set by each test when it starts the backend; it stays null if a test fails before that,
	 * which is why stop checks it.
	 */
	private BackendServer backend;

	@After
	public void stop() {
		// The dashboard is stopped before the backend, so no screen is left running against a
		// stopped server.
		UiTestSupport.stopDashboard();
		if (backend != null) {
			backend.stop();
		}
	}

	@Test
	public void profileSendsBuddyRequestAndReportsWithReason() throws Exception {
		backend = SdkTestSupport.startBackend();
		// me is the signed-in player and other is the player whose profile is opened.
		final BackendState.User me = TestAccounts.add(backend.state, "gus@example.com", "pw");
		final BackendState.User other = TestAccounts.add(backend.state, "hal@example.com", "pw");
		other.name = "Hal";
		UiTestSupport.startHost();
		UiTestSupport.signIn(me);
		// Tab 4 holds the More page; the profile dialog is then looked up in its children under
		// the tag "MyProfile".
		final MoreFragment page = UiTestSupport.openDashboardTab(4, MoreFragment.class);

		ProfileDialogs.show(other.userId, page, null);
		final OpponentProfileDialog profile = (OpponentProfileDialog) shown(page, "MyProfile");
		assertEquals("Hal", ((TextView) profile.getView().findViewById(R.id.np__user_profile_name)).getText().toString());
		// The test waits until the add-buddy button is enabled before clicking it.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return profile.getView().findViewById(R.id.np__user_profile_add_buddy_button).isEnabled(); }
		}));
		click(profile, R.id.np__user_profile_add_buddy_button);
		// Requests are keyed first by the receiver's id and then by the sender's id, so both
		// lookups must succeed for the request to count as sent.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return backend.state.social.requests.containsKey(other.userId)
							&& backend.state.social.requests.get(other.userId).containsKey(me.userId);
				}
			}
		}));

		// The button now offers to cancel the request, and cancelling it (after the confirm) drops it.
		assertTrue(waitFor(buttonReads(profile, R.string.np__string_service_opponent_profile_button_cancel_outgoing_add_buddy_key)));
		// The same button now cancels the outgoing request, and it asks for confirmation first.
		click(profile, R.id.np__user_profile_add_buddy_button);
		confirm(profile, R.string.np__string_service_opponent_profile_cancel_outgoing_add_buddy_request_alert_action_key);
		// Only the inner entry is checked: the outer map for other.userId is expected to remain
		// after the earlier request, so get() does not return null here.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return !backend.state.social.requests.get(other.userId).containsKey(me.userId);
				}
			}
		}));
		assertTrue(waitFor(buttonReads(profile, R.string.np__string_service_oponent_profile_button_add_buddy_key)));

		// The right button over the picture opens the report dialog, tagged "ReportPlayer".
		click(profile, R.id.np__user_profile_picture_right_button);
		final ReportPlayerDialog report = (ReportPlayerDialog) shown(profile, "ReportPlayer");
		final ListView reasons = (ListView) report.getView().findViewById(R.id.np__report_player_buttons_list);
		// Row 1 is built straight from the adapter and clicked; the last assertion expects this
		// pick to reach the backend as reason "2".
		reasons.getAdapter().getView(1, null, reasons).performClick();
		// The main looper is advanced by 1.1 s, so any delayed UI work queued by the pick has run
		// before the report button is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The report button sits in the adapter's last row, so that row is built and its button
		// clicked.
		reasons.getAdapter().getView(reasons.getAdapter().getCount() - 1, null, reasons)
				.findViewById(R.id.np__report_player_report_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return backend.state.social.flags.size() == 1;
				}
			}
		}));
		// Each flag is an array holding the reporter's id, the reported player's id and the
		// reason.
		assertEquals(me.userId, backend.state.social.flags.get(0)[0]);
		assertEquals(other.userId, backend.state.social.flags.get(0)[1]);
		assertEquals("2", backend.state.social.flags.get(0)[2]);
	}

	/**
	 * Builds a waitFor condition that holds only while the buddy button is enabled and its text
	 * equals the given string resource, so a disabled button with the right label does not match.
	 */
	private static Callable<Boolean> buttonReads(final OpponentProfileDialog profile, final int text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				final Button button = (Button) profile.getView().findViewById(R.id.np__user_profile_add_buddy_button);
				return button.isEnabled() && StringResources.getString(profile.getActivity(), text).equals(button.getText().toString());
			}
		};
	}

	/**
	 * Clicks, in the newest dialog's window, the view whose text is the given action string; the
	 * assertion fails if no such view is found.
	 */
	private static void confirm(OpponentProfileDialog profile, int action) {
		assertTrue(UiTestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				StringResources.getString(profile.getActivity(), action)));
	}

	/**
	 * Depth-first search that returns the first ListView in pre-order, the given view included; it
	 * returns null for a null view or a tree with no list.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final ListView inner = listIn(((ViewGroup) view).getChildAt(i));
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/**
	 * A ListView with headers or footers wraps its adapter, so the count includes those views; for
	 * example, 1 header, 2 data rows and no footer gives 3 − 1 − 0 = 2.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Their games tab: a row that showed an ad without a button, reused for an ad with Install, shows the button. */
	@Test
	public void gamesTabRowReusedForAnInstallShowsItsButton() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User me = TestAccounts.add(backend.state, "kit@example.com", "pw");
		final BackendState.User other = TestAccounts.add(backend.state, "lou@example.com", "pw");
		// Ad "3" is made not installable, so its row should show no install button.
		backend.state.social.ads.get("3").installable = false;
		UiTestSupport.startHost();
		UiTestSupport.signIn(me);
		final MoreFragment page = UiTestSupport.openDashboardTab(4, MoreFragment.class);
		ProfileDialogs.show(other.userId, page, null);
		final OpponentProfileDialog profile = (OpponentProfileDialog) shown(page, "MyProfile");
		// Waits until the common ads and common games together come to three items.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return profile.getCommonAds().size() + profile.getCommonGames().size() == 3; }
		}));
		click(profile, R.id.np__user_profile_games_button);
		// The games tab's list is found by its type rather than by an id.
		final ListView games = listIn(shown(profile, "UserGames").getView());
		// Position 2 is built with no view to reuse, and for it the button must be hidden.
		final View row = games.getAdapter().getView(2, null, games);
		assertEquals(View.GONE, row.findViewById(R.id.np__game_list_item_button).getVisibility());
		// The same row is then reused for position 0, so the adapter must also set the button back
		// to visible rather than only hide it.
		games.getAdapter().getView(0, row, games);
		assertEquals(View.VISIBLE, row.findViewById(R.id.np__game_list_item_button).getVisibility());
	}

	@Test
	public void buddysProfileShowsStreamBuddiesGamesChallengeThenUnbuddies() throws Exception {
		backend = SdkTestSupport.startBackend();
		final BackendState.User me = TestAccounts.add(backend.state, "ida@example.com", "pw");
		final BackendState.User other = TestAccounts.add(backend.state, "jon@example.com", "pw");
		other.name = "Jon";
		synchronized (backend.state) {
			// Buddy links are stored in both directions, each user's set holding the other.
			backend.state.social.buddies.put(me.userId, new HashSet<String>(java.util.Collections.singleton(other.userId)));
			backend.state.social.buddies.put(other.userId, new HashSet<String>(java.util.Collections.singleton(me.userId)));
			// A single post by the other player, so the profile's stream should show exactly one
			// row.
			final backend.SocialState.Post post = new backend.SocialState.Post();
			post.id = 1;
			post.userId = other.userId;
			post.text = "Jon's run";
			backend.state.social.posts.add(post);
		}
		UiTestSupport.startHost();
		UiTestSupport.signIn(me);
		final MoreFragment page = UiTestSupport.openDashboardTab(4, MoreFragment.class);
		ProfileDialogs.show(other.userId, page, null);
		final OpponentProfileDialog profile = (OpponentProfileDialog) shown(page, "MyProfile");
		final ListView stream = (ListView) profile.getView().findViewById(R.id.np__game_stream_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(stream) == 1; }
		}));

		click(profile, R.id.np__user_profile_buddies_button);
		// The other player's buddy set holds only me, so one row is expected.
		final ListView buddies = (ListView) shown(profile, "UserBuddies").getView().findViewById(R.id.np__user_profile_buddies_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return rows(buddies) == 1; }
		}));

		// Their games and ads tab; the challenge (no ad starts a match) opens it too.
		click(profile, R.id.np__user_profile_games_button);
		final BaseGamesTab games = (BaseGamesTab) shown(profile, "UserGames");
		assertEquals(3, rows(listIn(games.getView())));
		// The tab is closed first, so that the tab opened by the challenge button can be told
		// apart as a new instance under the same tag.
		games.closeDialog();
		click(profile, R.id.np__user_profile_challenge_button);
		assertTrue(shown(profile, "UserGames") != games);

		// For a buddy, the same button reads "unbuddy" instead of "add".
		assertTrue(waitFor(buttonReads(profile, R.string.np__string_service_oponent_profile_button_unbuddy_key)));
		click(profile, R.id.np__user_profile_add_buddy_button);
		confirm(profile, R.string.np__string_service_opponent_profile_remove_buddy_alert_action_key);
		// Only the signed-in player's set is checked for the removed link.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (backend.state) {
					return !backend.state.social.buddies.get(me.userId).contains(other.userId);
				}
			}
		}));
		assertTrue(waitFor(buttonReads(profile, R.string.np__string_service_oponent_profile_button_add_buddy_key)));
	}
}
