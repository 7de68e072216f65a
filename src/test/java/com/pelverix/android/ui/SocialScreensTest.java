package com.pelverix.android.ui;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.elements.LoadingIndicator;
import com.pelverix.android.ui.fragments.BackgroundManager;
import com.pelverix.android.ui.leaderboard.LeaderboardFragment;
import com.pelverix.android.ui.stream.GamestreamFragment;
import com.pelverix.android.ui.tabhost.TabHostManager;
import com.pelverix.android.ui.tournaments.ChallengesFragment;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The social screens of the dashboard, through their views, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {

	private BackendServer backend;
	private NextpeerActivity dashboard;
	private ServiceController<NextpeerPushService> push;
	/** The signed-up user of the device. */
	private String me;

	@Before
	public void start() throws Exception {
		backend = SdkTestSupport.startBackend();
		// The dashboard's tab pages and background manager outlive a test; new ones answer the new dashboard.
		for (Class<?> singleton : new Class<?>[] {BackgroundManager.class, TabHostManager.class}) {
			// The static field must be named instance. Setting it to null makes the next
			// getInstance build a fresh one for this test's dashboard.
			final Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The dashboard binds the push service for its tab badges.
		final Application app = RuntimeEnvironment.getApplication();
		final Intent intent = new Intent(app, NextpeerPushService.class);
		push = Robolectric.buildService(NextpeerPushService.class, intent).create();
		// Mapped before any activity starts, so the dashboard's bindService gets this service's
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NextpeerPushService.class), push.get().onBind(intent));
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionManager.getInstance().hasSession(); }
		}));
		// Read only once the session exists.
		me = SessionStore.getInstance().getUserId();
	}

	/** Signs the device's user up, then opens the dashboard on the given tab. */
	private void signUpAndOpen(int tab) throws Exception {
		// A one-element array, since the anonymous callback can only capture final locals but must
		// record its answer.
		final boolean[] done = new boolean[1];
		SessionManager.getInstance().signUp("me@example.com", "secret", new SessionManager.SignUpCallback() {
			public void onSuccess() { done[0] = true; }
			// A failure leaves the flag false, so the wait runs out and the assertion fails.
			public void onFailure(String error, Integer code) { }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return done[0]; }
		}));
		// The profile's own answer, not one held from before the sign-up: a later answer would reload the stream.
		final boolean[] fetched = new boolean[1];
		UserProfileManager.getInstance().requestSettings(true, new UserProfileManager.RequestCallback() {
			public void onSuccess() { fetched[0] = true; }
			public void onFailure() { }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return fetched[0]; }
		}));
		dashboard = Robolectric.setupActivity(NextpeerActivity.class);
		// The pager appears only after the dashboard's asynchronous setup, so selecting a tab
		// earlier would find no pager. The tabs by index are 0 stream, 1 leaderboard, 2 challenges
		// and 3 buddies.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return dashboard.findViewById(R.id.np__view_pager) != null; }
		}));
		((ViewPager) dashboard.findViewById(R.id.np__view_pager)).setCurrentItem(tab);
	}

	@After
	public void stop() {
		push.destroy();
		backend.stop();
	}

	/** A user who signed up elsewhere. */
	private String user(String email, String name) {
		final String id = backend.state.addUser(email, "secret").userId;
		backend.state.users.get(id).name = name;
		return id;
	}

	/** The texts of the visible views under the view, in order. */
	private static List<String> texts(View view) {
		final List<String> out = new ArrayList<String>();
		// A view that is not VISIBLE is skipped with its whole subtree, and an empty text adds
		// nothing. Several tests rely on both: a hidden button or an empty name leaves no entry.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private Callable<Boolean> listShows(final int listId, final String... expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				final List<String> shown = texts(dashboard.findViewById(listId));
				// A prefix match. Rows beyond the expected texts are allowed, but the expected
				// ones must come first and in order.
				return shown.size() >= expected.length && shown.subList(0, expected.length).equals(Arrays.asList(expected));
			}
		};
	}

	/** Buddies tab: my buddies and my requests, the request on top; accepting it makes a buddy; playing with a buddy. */
	@Test
	public void buddiesAndRequestsThenAccept() throws Exception {
		final String bob = user("bob@example.com", "Bob");
		final String cy = user("cy@example.com", "Cy");
		backend.state.social.buddies.put(me, new HashSet<String>(Arrays.asList(bob)));
		backend.state.social.buddies.put(bob, new HashSet<String>(Arrays.asList(me)));
		final LinkedHashMap<String, Long> toMe = new LinkedHashMap<String, Long>();
		// Seconds since the epoch.
		toMe.put(cy, System.currentTimeMillis() / 1000);
		backend.state.social.requests.put(me, toMe);

		signUpAndOpen(3);
		assertTrue(texts(dashboard.findViewById(R.id.np__buddies_list)).toString(),
				waitFor(listShows(R.id.np__buddies_list, "Cy", "Accept", "Bob", "Play")));

		final ListView list = (ListView) dashboard.findViewById(R.id.np__buddies_list);
		// NPButton drops a click within a second of the clock's start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Row 0 is the pending request, whose button accepts it.
		list.getChildAt(0).findViewById(R.id.np__buddies_list_item_button).performClick();
		// The accepted user now follows the existing buddy.
		assertTrue(texts(list).toString(), waitFor(listShows(R.id.np__buddies_list, "Bob", "Play", "Cy")));
		assertTrue(backend.state.social.buddies.get(me).contains(cy));

		// Playing with a buddy: the challenge starts with choosing the tournament.
		list.getChildAt(0).findViewById(R.id.np__buddies_list_item_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "TournamentSelector") != null; }
		}));
	}

	/** The fragment under the tag, searched through every child fragment manager. */
	private static Fragment find(FragmentManager manager, String tag) {
		// The support manager's list may be null before any fragment was added.
		if (manager.getFragments() == null) {
			return null;
		}
		for (Fragment fragment : manager.getFragments()) {
			// The list may hold null slots left by removed fragments.
			if (fragment == null) {
				continue;
			}
			if (tag.equals(fragment.getTag())) {
				return fragment;
			}
			// The search is depth first, so the first match in list order wins.
			final Fragment found = find(fragment.getChildFragmentManager(), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The likes count that the first post shows. */
	private String likes() {
		return ((TextView) dashboard.findViewById(R.id.np__game_stream_item_footer_likes_text)).getText().toString();
	}

	/** Gamestream tab: a text post written in the post dialog shows in the stream; like and unlike. */
	@Test
	public void writePostThenLikeAndUnlike() throws Exception {
		signUpAndOpen(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.np__gamestream_action_bar_post_button));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "GamestreamPost") != null; }
		}));
		final View post = find(dashboard.getSupportFragmentManager(), "GamestreamPost").getView();
		((EditText) post.findViewById(R.id.np__game_stream_post_dialog_text)).setText("Sliced 40 logs!");
		post.findViewById(R.id.np__game_stream_post_dialog_done_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "GamestreamPost") == null; }
		}));
		// The backend held no posts before, so the new one is at index 0.
		assertEquals("Sliced 40 logs!", backend.state.social.posts.get(0).text);

		((SwipeRefreshLayout.OnRefreshListener) find(dashboard.getSupportFragmentManager(), GamestreamFragment.class.getName())).onRefresh();
		// The pull's own load, which the newer posts' load after the post may come before: a like sent
		// before the pull's load is answered would be undone by its list.
		final boolean[] refreshed = new boolean[1];
		GeneralStream.getInstance().requestPresent(FetchTrigger.USER_INITIATED, new StreamBase.FetchCallback() {
			public void onLoaded(int length) { refreshed[0] = true; }
			public void onError(Throwable e) { }
		});
		assertTrue(texts(dashboard.findViewById(R.id.np__game_stream_list)).toString(), waitFor(new Callable<Boolean>() {
			public Boolean call() { return refreshed[0] && texts(dashboard.findViewById(R.id.np__game_stream_list)).contains("Sliced 40 logs!"); }
		}));

		// findViewById returns the first match in the tree. That is the new post's row, since it
		// is the only post.
		dashboard.findViewById(R.id.np__game_stream_item_footer_likes_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.state.social.posts.get(0).likers.contains(me) && "1".equals(likes()); }
		}));
		dashboard.findViewById(R.id.np__game_stream_item_footer_likes_button).performClick();
		assertTrue(likes(), waitFor(new Callable<Boolean>() {
			// With no likes the count shows an empty text, not 0.
			public Boolean call() { return backend.state.social.posts.get(0).likers.isEmpty() && "".equals(likes()); }
		}));
	}

	/** The first and last rows of a leaderboard list: position and name. */
	private String rows(int listId) {
		final ListAdapter rows = ((ListView) dashboard.findViewById(listId)).getAdapter();
		final LeaderboardEntry first = (LeaderboardEntry) rows.getItem(0);
		final LeaderboardEntry last = (LeaderboardEntry) rows.getItem(rows.getCount() - 1);
		return first.getPosition() + " " + first.getUserName() + " .. " + last.getPosition() + " " + last.getUserName();
	}

	private String text(int id) {
		return ((TextView) dashboard.findViewById(id)).getText().toString();
	}

	/** Leaderboard tab: the top of a tournament and, apart, the part around me; pull to refresh, then the arrows; a player's profile; the arrow; the empty state's Play. */
	@Test
	public void leaderboardTopAroundMeAndArrows() throws Exception {
		// Scores are 100 - i, so P01 has 99, down to P20 with 80. My score of 1 puts me 21st. The
		// top list holds positions 1 to 10, and the list around me holds 17 to 21.
		final long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 20; i++) {
			backend.state.social.addScore(1, user("p" + i + "@example.com", String.format("P%02d", i)), 100 - i, now);
		}
		backend.state.social.addScore(1, me, 1, now);
		signUpAndOpen(1);

		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return texts(dashboard.findViewById(R.id.np__leaderboard_surrounding_list)).contains("You"); }
		}));
		assertEquals("SPRINT", text(R.id.np__leaderboard_selector_title));
		assertEquals("1 P01 .. 10 P10", rows(R.id.np__leaderboard_list));
		assertEquals("17 P17 .. 21 Player1", rows(R.id.np__leaderboard_surrounding_list));

		// A pull shows a score made since; a tap on a player opens the player's profile.
		backend.state.social.addScore(1, user("top@example.com", "Top"), 200, now);
		((SwipeRefreshLayout.OnRefreshListener) find(dashboard.getSupportFragmentManager(), LeaderboardFragment.class.getName())).onRefresh();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) dashboard.findViewById(R.id.np__leaderboard_list)).getAdapter().getCount() > 0 && rows(R.id.np__leaderboard_list).startsWith("1 Top");
			}
		}));
		// On to the next tournament and back at once: the part around me shows the new ranking too.
		dashboard.findViewById(R.id.np__leaderboard_selector_next_button).performClick();
		// Back at once, before the next tournament's load can answer. The list around me must
		// still show the first tournament's new ranking.
		dashboard.findViewById(R.id.np__leaderboard_selector_previous_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return ((ListView) dashboard.findViewById(R.id.np__leaderboard_surrounding_list)).getCount() > 0 && rows(R.id.np__leaderboard_surrounding_list).equals("18 P17 .. 22 Player1"); }
		}));
		final ListView top = (ListView) dashboard.findViewById(R.id.np__leaderboard_list);
		// Position 1 is the second row. After the pull, position 0 holds the new top player and
		// position 1 holds P01.
		top.performItemClick(null, 1, 1);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment profile = find(dashboard.getSupportFragmentManager(), "MyProfile");
				return profile != null && profile.getView() != null && texts(profile.getView()).contains("P01");
			}
		}));

		// The next tournament has no scores: its empty state's Play starts choosing a tournament.
		dashboard.findViewById(R.id.np__leaderboard_selector_next_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return dashboard.findViewById(R.id.np__leaderboard_empty_view).getVisibility() == View.VISIBLE; }
		}));
		assertEquals("DUEL", text(R.id.np__leaderboard_selector_title));
		dashboard.findViewById(R.id.np__leaderboard_empty_view_play_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "TournamentSelector") != null; }
		}));
	}

	/** Issue 23: a leaderboard row used again for a player without a name shows no name, not the one it showed before. */
	@Test
	public void aRowUsedAgainForAPlayerWithoutANameShowsNoOldName() throws Exception {
		final long now = System.currentTimeMillis() / 1000;
		backend.state.social.addScore(1, user("ann@example.com", "Ann"), 50, now);
		// The second tournament's only player has an empty name. texts skips empty text, so that
		// row gives just the position and the score.
		backend.state.social.addScore(2, user("anon@example.com", ""), 60, now);
		signUpAndOpen(1);
		assertTrue(waitFor(listShows(R.id.np__leaderboard_list, "1", "Ann", "50")));
		// The arrows to the next tournament, back and on again: the rows are used again.
		final int[] arrows = {R.id.np__leaderboard_selector_next_button, R.id.np__leaderboard_selector_previous_button, R.id.np__leaderboard_selector_next_button};
		final String[][] shown = {{"1", "60"}, {"1", "Ann", "50"}, {"1", "60"}};
		for (int i = 0; i < arrows.length; i++) {
			dashboard.findViewById(arrows[i]).performClick();
			assertTrue(waitFor(listShows(R.id.np__leaderboard_list, shown[i])));
		}
	}

	/** Invite friends: the clipboard target copies the invite with my id, the game's name and link filled in. */
	@Test
	public void inviteThroughClipboard() throws Exception {
		signUpAndOpen(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ListView targets = (ListView) dashboard.findViewById(R.id.np__invite_friends_buttons_list);
		// The copy target is the last row.
		final TextView copy = (TextView) targets.getChildAt(targets.getChildCount() - 1);
		assertEquals("Copy", copy.getText().toString());
		copy.performClick();

		final NPUserProfile profile = UserProfileManager.getInstance().getUserProfile();
		final ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
		// The code must be non-empty, so the match below checks the code itself.
		assertTrue(profile.userDetails.searchCode.length() > 0);
		assertEquals("Play Teddy Ninja with me! Add me as a buddy with my ID " + profile.userDetails.searchCode
				+ ": https://play.google.com/store/apps/details?id=" + dashboard.getPackageName(),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Invite friends: the targets are those the device resolves (an installed app, e-mail, SMS) and the clipboard; SMS sends the invite. */
	@Test
	public void inviteTargetsTheDeviceResolves() throws Exception {
		final ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		final PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		packages.installPackage(whatsapp);
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), handler("com.example.mail"));
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"), handler("com.example.sms"));
		signUpAndOpen(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ListView targets = (ListView) dashboard.findViewById(R.id.np__invite_friends_buttons_list);
		// The order is the installed app, then mail, then SMS, then copy.
		assertEquals("[WhatsApp, E-mail, Messages, Copy]", texts(targets).toString());

		targets.getChildAt(2).performClick();
		// The started intent carries the SMS intent under EXTRA_INTENT, and the invite text goes
		// in its sms_body extra.
		final Intent sms = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Play Teddy Ninja with me! Add me as a buddy with my ID " + UserProfileManager.getInstance().getUserProfile().userDetails.searchCode
				+ ": https://play.google.com/store/apps/details?id=" + dashboard.getPackageName(), sms.getStringExtra("sms_body"));
	}

	/** Invite friends by e-mail: each target's button in its own color; the mail has the invite as subject and text. */
	@Test
	public void inviteByEmail() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), handler("com.example.mail"));
		signUpAndOpen(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ListView targets = (ListView) dashboard.findViewById(R.id.np__invite_friends_buttons_list);
		assertEquals("[E-mail, Copy]", texts(targets).toString());
		assertEquals(dashboard.getResources().getColor(R.color.np__share_kit_email_red), faceColor(targets.getChildAt(0)));
		assertEquals(dashboard.getResources().getColor(R.color.np__share_kit_copy_gray), faceColor(targets.getChildAt(1)));

		targets.getChildAt(0).performClick();
		final Intent mail = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(UserProfileManager.getInstance().getUserProfile().userDetails.searchCode));
	}

	/** The color of an NPButton's face. */
	private static int faceColor(View button) {
		// The background must be a LayerDrawable whose layer with that id is a GradientDrawable.
		// Any other background throws ClassCastException here.
		return ((GradientDrawable) ((LayerDrawable) button.getBackground()).findDrawableByLayerId(R.id.np__button_color)).getColor().getDefaultColor();
	}

	/** The window spinner: shown again while it shows, it stays one window; its hide takes it away. */
	@Test
	public void loadingIndicatorShownTwiceThenHidden() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Other windows may already be open, so only the change in the count matters.
		final int before = windows.getViews().size();
		final LoadingIndicator indicator = new LoadingIndicator(app);
		indicator.show();
		indicator.show();
		// A second show while the indicator is shown adds no window.
		assertEquals(before + 1, windows.getViews().size());
		indicator.hideDelayed();
		// The idle must outlast the hide's delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(before, windows.getViews().size());
	}

	/**
	 * A resolver entry for the given package, with the activity name derived from it:
	 * com.example.mail gives com.example.mail.Send.
	 */
	private static ResolveInfo handler(String packageName) {
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Send";
		return info;
	}

	/** Searching users from the Buddies tab: the matching users show as rows, without a button; a tap opens a profile. */
	@Test
	public void searchUsers() throws Exception {
		user("dana@example.com", "Dana");
		user("dan@example.com", "Dan");
		user("bob@example.com", "Bob");
		signUpAndOpen(3);
		assertTrue(shadowOf(dashboard).clickMenuItem(R.id.np__buddies_action_bar_search_button));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "EditUserProfile") != null; }
		}));
		final View search = find(dashboard.getSupportFragmentManager(), "EditUserProfile").getView();
		((EditText) search.findViewById(R.id.np__buddies_search_users_dialog_search_box)).setText("da");
		assertTrue(waitFor(new Callable<Boolean>() {
			// "da" matches two of the three users. Exact equality means the rows show no button
			// text and come in this order.
			public Boolean call() { return texts(search.findViewById(R.id.np__buddies_search_users_dialog_list)).equals(Arrays.asList("Dan", "Dana")); }
		}));
		// A result opens that user's profile, whose button adds the user (OpponentProfileTest).
		((ListView) search.findViewById(R.id.np__buddies_search_users_dialog_list)).performItemClick(null, 1, 1);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment profile = find(dashboard.getSupportFragmentManager(), "MyProfile");
				return profile != null && profile.getView() != null && texts(profile.getView()).contains("Dana");
			}
		}));
	}

	/** Another user's buddy list, from that user's profile; adding one of them sends a buddy request. */
	@Test
	public void otherUsersBuddiesFromTheirProfile() throws Exception {
		final String bob = user("bob@example.com", "Bob");
		final String cy = user("cy@example.com", "Cy");
		backend.state.social.buddies.put(me, new HashSet<String>(Arrays.asList(bob)));
		backend.state.social.buddies.put(bob, new HashSet<String>(Arrays.asList(me, cy)));
		backend.state.social.buddies.put(cy, new HashSet<String>(Arrays.asList(bob)));
		signUpAndOpen(3);
		assertTrue(waitFor(listShows(R.id.np__buddies_list, "Bob", "Play")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		final ListView list = (ListView) dashboard.findViewById(R.id.np__buddies_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "MyProfile") != null; }
		}));
		find(dashboard.getSupportFragmentManager(), "MyProfile").getView().findViewById(R.id.np__user_profile_buddies_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment buddies = find(dashboard.getSupportFragmentManager(), "UserBuddies");
				return buddies != null && texts(buddies.getView().findViewById(R.id.np__user_profile_buddies_list)).contains("Cy");
			}
		}));
		final ListView theirs = (ListView) find(dashboard.getSupportFragmentManager(), "UserBuddies").getView().findViewById(R.id.np__user_profile_buddies_list);
		// This user is not my buddy, so the row's button offers to add.
		assertEquals(Arrays.asList("Cy", "Add"), texts(theirs.getChildAt(0)));
		theirs.getChildAt(0).findViewById(R.id.np__buddies_list_item_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			// A request is stored under the receiver, keyed by the sender.
			public Boolean call() { return backend.state.social.requests.containsKey(cy) && backend.state.social.requests.get(cy).containsKey(me); }
		}));
	}

	/** Native ads: the list under a finished challenge's results, a tap opens the install page, leaving reports the views. */
	@Test
	public void nativeAdsUnderResults() throws Exception {
		final String bob = user("bob@example.com", "Bob");
		final backend.SocialState.Match match = new backend.SocialState.Match();
		match.id = 1;
		match.tournamentId = 2;
		match.creatorUserId = bob;
		// Made a minute before.
		match.timeCreated = System.currentTimeMillis() / 1000 - 60;
		match.userIds.addAll(Arrays.asList(me, bob));
		// Final scores for both players mark the match finished.
		match.finalScores.put(bob, 20f);
		match.finalScores.put(me, 10f);
		backend.state.social.matches.put(1, match);
		signUpAndOpen(2);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), ChallengesFragment.class.getName()) != null; }
		}));
		((SwipeRefreshLayout.OnRefreshListener) find(dashboard.getSupportFragmentManager(), ChallengesFragment.class.getName())).onRefresh();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return texts(dashboard.findViewById(R.id.np__challenges_list)).contains("Bob"); }
		}));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final ListView challenges = (ListView) dashboard.findViewById(R.id.np__challenges_list);
		challenges.performItemClick(challenges.getChildAt(0), 0, 0);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return texts(dashboard.findViewById(R.id.np__native_ads_list)).containsAll(Arrays.asList("Rocket Goat", "Word Towers")); }
		}));
		// The game itself is left out of the ads.
		assertTrue(!texts(dashboard.findViewById(R.id.np__native_ads_list)).contains("Teddy Ninja"));

		((ListView) dashboard.findViewById(R.id.np__native_ads_list)).getChildAt(0).findViewById(R.id.np__game_list_item_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek does not consume the intent, so the poll can look again.
				final Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return started != null && Intent.ACTION_VIEW.equals(started.getAction()) && started.getDataString().contains("com.example.rocketgoat");
			}
		}));
		dashboard.onBackPressed();
		assertTrue(waitFor(new Callable<Boolean>() {
			// One view is reported per ad shown, two in all, once the results are left.
			public Boolean call() { return backend.state.social.views.containsKey(me) && backend.state.social.views.get(me).size() == 2; }
		}));
	}

	/** Gamestream: another user's post; its button challenges the author, its title opens the author's profile. */
	@Test
	public void challengeAndProfileOfAPostsAuthor() throws Exception {
		final backend.SocialState.Post post = new backend.SocialState.Post();
		post.id = 1;
		post.userId = user("bob@example.com", "Bob");
		post.text = "Beat my 40 logs";
		post.created = System.currentTimeMillis() / 1000;
		backend.state.social.posts.add(post);
		signUpAndOpen(0);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return texts(dashboard.findViewById(R.id.np__game_stream_list)).containsAll(Arrays.asList("Bob", "Beat my 40 logs", "Challenge")); }
		}));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		dashboard.findViewById(R.id.np__game_stream_item_footer_action_button).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "TournamentSelector") != null; }
		}));

		dashboard.findViewById(R.id.np__game_stream_item_header_title).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment profile = find(dashboard.getSupportFragmentManager(), "MyProfile");
				return profile != null && profile.getView() != null && texts(profile.getView()).contains("Bob");
			}
		}));
	}

	/** A post in the backend's stream: a user's (with an image or not), or an ad's when userId is null. */
	private void post(String userId, String text, String imageUrl, String adId) {
		final backend.SocialState.Post post = new backend.SocialState.Post();
		// Ids follow the order of adding, starting from 1. They stay unique only while no post is
		// removed.
		post.id = backend.state.social.posts.size() + 1;
		post.userId = userId;
		post.text = text;
		post.imageUrl = imageUrl;
		post.adId = adId;
		post.created = System.currentTimeMillis() / 1000;
		backend.state.social.posts.add(post);
	}

	/** The row of the stream's list for the post with the text, made as the list makes it. */
	private static View row(ListView list, String text) {
		return row(list, text, null);
	}

	/** The same, in a row that the list reuses. */
	private static View row(ListView list, String text, View reused) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Post && text.equals(((Post) list.getItemAtPosition(i)).getText())) {
				// The row comes from the adapter, so a post outside the screen still yields a
				// view. A given view is reused as convertView.
				return list.getAdapter().getView(i, reused, list);
			}
		}
		return null;
	}

	/** Gamestream: the header with my name; older posts on a scroll; the new-stories banner; my post's image full page and its share; an ad's install; no action button on my text-only post. */
	@Test
	public void olderPostsNewStoriesImageShareAndInstall() throws Exception {
		final String bob = user("bob@example.com", "Bob");
		for (int i = 1; i <= 10; i++) {
			post(bob, "Log " + i, null, null);
		}
		post(me, "Just text", null, null);
		post(me, "My run", "http://127.0.0.1:" + backend.getPort() + "/files/avatar1.png", null);
		// An ad post has no user and no text of its own, only the ad id.
		post(null, null, null, "2");
		signUpAndOpen(0);
		final ListView list = (ListView) dashboard.findViewById(R.id.np__game_stream_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return row(list, "My run") != null; }
		}));
		assertEquals(UserProfileManager.getInstance().getUserProfile().userDetails.name, text(R.id.np__game_stream_profile_player_name));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// Scrolling to the end of the first page loads the older posts.
		final GamestreamFragment stream = (GamestreamFragment) find(dashboard.getSupportFragmentManager(), GamestreamFragment.class.getName());
		stream.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The first visible item is 6 and 6 items are visible, which reaches item 12 of 14, near
		// the end of the loaded list. That asks for the older page. The touch scroll state is set
		// first, as a user's drag would set it.
		stream.onScroll(list, 6, 6, 14);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return row(list, "Log 1") != null; }
		}));

		// Scrolled down, a post made meanwhile shows the banner on the next poll (each second here, not the first 40 s); a tap hides it.
		list.setSelection(6);
		// setSelection takes effect only after a layout pass, so each poll idles the main looper
		// briefly until the list has moved.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				return list.getFirstVisiblePosition() > 0;
			}
		}));
		post(bob, "Fresh log", null, null);
		// Reflection by name: renaming updateIntervalSeconds or startUpdateTimer in
		// GamestreamFragment makes this fail with NoSuchFieldException or NoSuchMethodException.
		// The timer is restarted so the new interval takes effect.
		final Field interval = GamestreamFragment.class.getDeclaredField("updateIntervalSeconds");
		interval.setAccessible(true);
		interval.setLong(stream, 1);
		final Method restart = GamestreamFragment.class.getDeclaredMethod("startUpdateTimer");
		restart.setAccessible(true);
		restart.invoke(stream);
		final View banner = dashboard.findViewById(R.id.np__game_stream_new_stories_available);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return banner.getVisibility() == View.VISIBLE && row(list, "Fresh log") != null; }
		}));
		banner.performClick();
		// The tap hides the banner at once, without waiting.
		assertEquals(View.GONE, banner.getVisibility());

		// My post's image opens full page; its Share sends the image with my invite text.
		final View mine = row(list, "My run");
		mine.findViewById(R.id.np__game_stream_item_content_picture).performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return find(dashboard.getSupportFragmentManager(), "StreamFullPageImage") != null; }
		}));
		final Application app = RuntimeEnvironment.getApplication();
		mine.findViewById(R.id.np__game_stream_item_footer_action_button).performClick();
		final Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://127.0.0.1:" + backend.getPort() + "/files/avatar1.png", String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(UserProfileManager.getInstance().getUserProfile().userDetails.searchCode));

		// The ad's Install asks for its install details, then opens the store.
		final View ad = row(list, "How high can a goat fly?");
		assertTrue(texts(ad).contains("Install"));
		ad.findViewById(R.id.np__game_stream_item_footer_action_button).performClick();
		final Intent[] store = new Intent[1];
		assertTrue(waitFor(new Callable<Boolean>() {
			// The install details arrive asynchronously. The assignment keeps the intent once one
			// has been started.
			public Boolean call() { return (store[0] = shadowOf(app).getNextStartedActivity()) != null; }
		}));
		assertEquals("market://details?id=com.example.rocketgoat", store[0].getDataString());

		// My text-only post shows no action button, also in a row that showed another's post, whose button shows again.
		final View reused = row(list, "Just text", row(list, "Fresh log"));
		assertEquals(View.GONE, reused.findViewById(R.id.np__game_stream_item_footer_action_button).getVisibility());
		assertTrue(texts(row(list, "Fresh log", reused)).contains("Challenge"));
	}
}
