/*
 * Drives match, leaderboard, game stream, buddy, profile and native-ad jobs through their
 * singleton managers against the server that SdkTestSupport.startBackend starts, then checks both
 * what the callbacks report and what the server recorded. Every callback appends what it got to
 * the shared results list. next() idles the main looper until a new entry arrives and hands
 * entries out strictly in order, so each test must read results in the order its calls report
 * them. Helpers sign up, add or switch users so a job runs under a chosen session. Tests seed
 * backend.state directly (users, scores, posts) and override single endpoints through
 * SdkTestSupport.answer to force failures or odd answers.
 */
package com.pelverix.android;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.google.gson.JsonParser;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPAdObjectType;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.buddy.FoundUser;
import com.pelverix.android.buddy.BuddyList;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchIdResult;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.challenges.MatchesResult;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.gamestream.MyStream;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.gamestream.UserStream;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.net.JsonResponse;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.AvatarSource;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendError;
import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * The social jobs through the managers, as the screens call them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Started before and stopped after each test; its state logs each request by endpoint name and
	 * holds the seeded users and social data that the assertions read.
	 */
	private BackendServer backend;
	/** What the callbacks reported, in order. */
	private final List<Object> results = new ArrayList<Object>();

	@Before
	public void start() throws Exception {
		backend = SdkTestSupport.startBackend();
		Robolectric.setupActivity(MainActivity.class);
		// Waits until the app's start has produced a session, so each test begins with one to sign
		// up from or act under.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionManager.getInstance().hasSession(); }
		}));
	}

	@After
	public void stop() {
		// Runs even when the test fails, so the server started in start() is always stopped.
		backend.stop();
	}

	/** Results already taken by next(). */
	private int taken = 0;

	/**
	 * The next result reported, once it has come; up to 50 s, since a request whose answer is lost
	 * comes back through Volley's retry (15 s, then 30 s).
	 */
	private Object next() throws Exception {
		// The deadline is wall-clock time; the loop ends once results holds more entries than have
		// been taken, or the time is up.
		final long deadline = System.currentTimeMillis() + 50000;
		while (results.size() <= taken && System.currentTimeMillis() < deadline) {
			// Idling the main looper runs whatever callbacks are queued on it; without this no
			// answer would reach results.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// On timeout the message carries the results so far and the server's request log, showing
		// which request never answered.
		assertTrue(results.toString() + backend.state.requests, results.size() > taken);
		// taken advances once per call, so each reported result is returned exactly once, in order
		// of arrival.
		return results.get(taken++);
	}

	/**
	 * Success is the string "signed up" and failure the error text, so signUp can compare next()
	 * against one value.
	 */
	private final SessionManager.SignUpCallback signedUp = new SessionManager.SignUpCallback() {
		public void onSuccess() { results.add("signed up"); }
		public void onFailure(String error, Integer code) { results.add(error); }
	};

	/**
	 * Shared by the buddy jobs; each one reports its outcome as a Boolean entry.
	 */
	private final BuddyManager.BooleanCallback done = new BuddyManager.BooleanCallback() {
		public void onResult(boolean result) { results.add(result); }
	};

	/** Signs the started (anonymous) user up; returns its id. */
	private String signUp(String email) throws Exception {
		// Uses the same password as otherUser and switchTo, so any email set up by those helpers
		// can be signed into later.
		SessionManager.getInstance().signUp(email, "secret", signedUp);
		assertEquals("signed up", next());
		// Read only after the callback, so the store already holds the new user's id.
		return SessionStore.getInstance().getUserId();
	}

	/** A user who signed up elsewhere; returns its id. */
	private String otherUser(String email) {
		// Added straight into server state with no request, so nothing is reported and next() must
		// not be called for it.
		return backend.state.addUser(email, "secret").userId;
	}

	/** Signs in as another signed-up user. */
	private void switchTo(String email) throws Exception {
		// Only the success string passes; on failure the error text lands in results and the
		// equality fails.
		SessionManager.getInstance().signIn(email, "secret", new SessionManager.SignInCallback() {
			public void onSuccess() { results.add("signed in"); }
			public void onFailure(String error) { results.add(error); }
		});
		assertEquals("signed in", next());
	}

	/**
	 * Built as a raw ResultCallback so one helper serves every Result type; the type argument at
	 * the call site only fixes T. A failure reports the string "failed".
	 */
	private <T extends com.pelverix.android.challenges.Result<?>> MatchManager.ResultCallback<T> matchResult() {
		return new MatchManager.ResultCallback() {
			public void onSuccess(com.pelverix.android.challenges.Result result) { results.add(result); }
			public void onFailure() { results.add("failed"); }
		};
	}

	/**
	 * Forces a fresh fetch (first argument true) and returns the match ids in the order the list
	 * came back.
	 */
	private List<Integer> matchIds() throws Exception {
		MatchManager.getInstance().fetchMatches(true, this.<MatchesResult>matchResult());
		final List<Integer> ids = new ArrayList<Integer>();
		for (Match match : ((MatchesResult) next()).getMatches()) {
			ids.add(match.getMatchId());
		}
		return ids;
	}

	@Test
	public void challengeBuddiesListArchiveAndRandom() throws Exception {
		// B exists before A signs up, so A can invite B in createMatch.
		final String b = otherUser("b@example.com");
		final String a = signUp("a@example.com");

		// 7 is the tournament id, as the getTournamentId check confirms.
		MatchManager.getInstance().createMatch(Arrays.asList(b), 7, this.<MatchIdResult>matchResult());
		final int matchId = Integer.parseInt(((MatchIdResult) next()).getMatchId());
		MatchManager.getInstance().fetchMatches(true, this.<MatchesResult>matchResult());
		final Match match = ((MatchesResult) next()).getMatches().get(0);
		assertEquals(7, match.getTournamentId());
		// The creator is listed first, then the invited user.
		assertEquals(a, match.getUsers().get(0).getUserId());
		assertEquals(b, match.getUsers().get(1).getUserId());

		// A opens a random match in the same tournament, with no opponent yet.
		MatchManager.getInstance().createRandomMatch(7, this.<MatchIdResult>matchResult());
		final int randomId = Integer.parseInt(((MatchIdResult) next()).getMatchId());
		// archiveMatch takes no callback, so the test waits for the server to log the request
		// before listing again.
		MatchManager.getInstance().archiveMatch(matchId);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.state.requests.contains("match/archive"); }
		}));
		// After archiving, A's list holds only the random match.
		assertEquals(Arrays.asList(randomId), matchIds());

		// B still lists the match, and joins A's random match rather than opening one.
		switchTo("b@example.com");
		MatchManager.getInstance().createRandomMatch(7, this.<MatchIdResult>matchResult());
		// As B, the random request in tournament 7 returns A's open match id instead of a new one.
		assertEquals(String.valueOf(randomId), ((MatchIdResult) next()).getMatchId());
		// Archiving applies only to A: B still lists the first match, ahead of the random one.
		assertEquals(Arrays.asList(matchId, randomId), matchIds());
	}

	@Test
	public void matchRequestsAnswerEveryCaller() throws Exception {
		signUp("a@example.com");
		final MatchManager manager = MatchManager.getInstance();
		final List<String> b = Arrays.asList(otherUser("b@example.com"));
		manager.createMatch(b, 7, this.<MatchIdResult>matchResult());
		// Consumed only to keep next() in step; the match gives the later fetches one entry.
		next();
		// Two callers while one fetch runs: both get its list.
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		// Each of the two callers receives the single match as its own result.
		assertEquals(1, ((MatchesResult) next()).getMatches().size());
		assertEquals(1, ((MatchesResult) next()).getMatches().size());
		// A reset (as at sign-out) while a fetch runs voids its answer.
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		EventBus.getDefault().post(new SignedOutEvent());
		// The voided fetch's callback reports "failed".
		assertEquals("failed", next());

		// An answer that cannot be read fails and keeps the list; one without matches lists none.
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		// The reset left nothing broken: a fresh forced fetch lists the match again.
		assertEquals(1, ((MatchesResult) next()).getMatches().size());
		// From here the fetch endpoint answers with matches set to a number instead of a list,
		// which the reader cannot parse.
		SdkTestSupport.answer(backend, "match/fetch", Collections.singletonMap("matches", 5));
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		assertEquals("failed", next());
		// Without forcing, the manager returns the list it kept before the failed fetch, showing
		// the failure did not clear it.
		manager.fetchMatches(false, this.<MatchesResult>matchResult());
		assertEquals(1, ((MatchesResult) next()).getMatches().size());
		// With a null answer the forced fetch succeeds but lists no matches.
		SdkTestSupport.answer(backend, "match/fetch", null);
		manager.fetchMatches(true, this.<MatchesResult>matchResult());
		assertTrue(((MatchesResult) next()).getMatches().isEmpty());

		// A match created without an id fails.
		SdkTestSupport.answer(backend, "match/create", null);
		manager.createMatch(b, 7, this.<MatchIdResult>matchResult());
		assertEquals("failed", next());
	}

	/**
	 * Reports the entry list as given; on failure the list is null, as
	 * leaderboardFailureReachesTheCaller shows.
	 */
	private LeaderboardService.LeaderboardCallback board() {
		return new LeaderboardService.LeaderboardCallback() {
			public void onResult(List<LeaderboardEntry> entries) { results.add(entries); }
		};
	}

	/**
	 * Renders each entry as position then name, space-separated, e.g. "1Bob 2Ann"; trim drops the
	 * trailing space.
	 */
	private String names(Object entries) {
		final StringBuilder text = new StringBuilder();
		for (LeaderboardEntry entry : (List<LeaderboardEntry>) entries) {
			text.append(entry.getPosition()).append(entry.getUserName()).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	public void leaderboardRankedByPeriodAndPositionAndCached() throws Exception {
		// Cy and Bob are added first and Ann signs up last, so the session belongs to Ann.
		final String cy = otherUser("c@example.com");
		final String bob = otherUser("b@example.com");
		final String ann = signUp("a@example.com");
		backend.state.users.get(ann).name = "Ann";
		backend.state.users.get(bob).name = "Bob";
		backend.state.users.get(cy).name = "Cy";
		// Score times are given in seconds.
		final long now = System.currentTimeMillis() / 1000;
		backend.state.social.addScore(7, ann, 50, now);
		backend.state.social.addScore(7, bob, 80, now);
		backend.state.social.addScore(7, bob, 30, now);
		backend.state.social.addScore(7, cy, 20, now);
		// Cy's 99 is eight days old: it counts on the all-time board but not the daily one.
		backend.state.social.addScore(7, cy, 99, now - 8 * 86400);
		// A score in tournament 8, which no tournament-7 board counts.
		backend.state.social.addScore(8, ann, 500, now);

		final LeaderboardService service = LeaderboardService.getInstance();
		service.fetch(false, 7, LeaderboardService.Period.DAILY, LeaderboardService.Position.TOP, 10, board());
		// Today's scores rank Bob (80 and 30) over Ann (50) over Cy (20).
		assertEquals("1Bob 2Ann 3Cy", names(next()));
		service.fetch(false, 7, LeaderboardService.Period.ALL_TIME, LeaderboardService.Position.TOP, 2, board());
		// Counting all time, Cy's old 99 lifts Cy to first; the size 2 cuts Ann off.
		assertEquals("1Cy 2Bob", names(next()));
		service.fetch(false, 7, LeaderboardService.Period.ALL_TIME, LeaderboardService.Position.AROUND_USER, 1, board());
		// Around the user with size 1 gives only Ann's own row, at position 3.
		assertEquals("3Ann", names(next()));

		// A new score is not seen until the cache is bypassed or cleared.
		backend.state.social.addScore(7, ann, 90, now);
		// Same request as the first one, so the cached board returns without Ann's new 90.
		service.fetch(false, 7, LeaderboardService.Period.DAILY, LeaderboardService.Position.TOP, 10, board());
		assertEquals("1Bob 2Ann 3Cy", names(next()));
		// Forcing the fetch sees Ann's 90, which puts her ahead of Bob.
		service.fetch(true, 7, LeaderboardService.Period.DAILY, LeaderboardService.Position.TOP, 10, board());
		assertEquals("1Ann 2Bob 3Cy", names(next()));
		backend.state.social.addScore(7, cy, 95, now);
		service.clearCache();
		// After clearCache even an unforced fetch asks the server again; with Cy's 95 added, the
		// single bottom row is Bob at 3.
		service.fetch(false, 7, LeaderboardService.Period.DAILY, LeaderboardService.Position.BOTTOM, 1, board());
		assertEquals("3Bob", names(next()));
	}

	@Test
	public void leaderboardFailureReachesTheCaller() throws Exception {
		// Makes the leaderboard endpoint answer with a server error.
		SdkTestSupport.answer(backend, "leaderboard/fetch", new BackendError(500, "Down", 500));
		LeaderboardService.getInstance().fetch(false, 7, LeaderboardService.Period.DAILY, LeaderboardService.Position.TOP, 10, board());
		// The failure still reaches the callback, as a null list.
		assertNull(next());
	}

	/**
	 * Reports the number of posts loaded as an Integer, or the error itself.
	 */
	private StreamBase.FetchCallback loaded() {
		return new StreamBase.FetchCallback() {
			public void onLoaded(int length) { results.add(length); }
			public void onError(Throwable e) { results.add(e); }
		};
	}

	@Test
	public void postedScreenshotInFeedsLikedAndPaged() throws Exception {
		final String b = otherUser("b@example.com");
		final String a = signUp("a@example.com");
		// Ten older posts by B, ids 1 to 10, seeded straight into server state.
		for (int i = 1; i <= 10; i++) {
			final backend.SocialState.Post old = new backend.SocialState.Post();
			old.id = i;
			old.userId = b;
			old.text = "old " + i;
			backend.state.social.posts.add(old);
		}
		final File screenshot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		// The PNG bytes come from a file the server already holds, so the upload can later be
		// compared byte for byte.
		final byte[] png = backend.state.social.files.get("avatar1.png");
		Files.write(screenshot.toPath(), png);
		MyStream.getInstance().uploadPost("My best run", screenshot, new MyStream.UploadCallback() {
			public void onSuccess() { results.add("posted"); }
			public void onFailure() { results.add("failed"); }
		});
		assertEquals("posted", next());

		final GeneralStream general = GeneralStream.getInstance();
		// A load that the app started may still be on its way; it is dropped, so this load is a new one.
		general.purgePresent();
		general.requestPresent(FetchTrigger.USER_INITIATED, loaded());
		// One page holds 10 posts: A's new post and B's posts 10 down to 2, leaving "old 1" below
		// the page.
		assertEquals(10, next());
		final Post post = general.getPosts().get(0);
		assertEquals("My best run", post.getText());
		assertEquals(a, post.getUserId());
		// The stored file name is the part of the image URL after "/files/"; its bytes must equal
		// the uploaded ones.
		assertArrayEquals(png, backend.state.social.files.get(post.getImageUrl().replaceFirst(".*/files/", "")));
		MyStream.getInstance().requestPresent(FetchTrigger.USER_INITIATED, loaded());
		// A's own stream holds only A's one post.
		assertEquals(1, next());
		final UserStream bStream = new UserStream(b);
		bStream.requestPresent(FetchTrigger.USER_INITIATED, loaded());
		// B's stream holds B's ten posts, the highest id first.
		assertEquals(10, next());
		assertEquals("old 10", bStream.getPosts().get(0).getText());

		// likePost takes no callback, so the test polls the post object until both the count and
		// the liked flag change.
		general.likePost(post, true);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return post.getLikesCount() == 1 && post.getLiked() == 1; }
		}));
		general.likePost(post, false);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return post.getLikesCount() == 0 && post.getLiked() == 0; }
		}));

		// Older: the one post below the page; newer: a post made since.
		general.requestPast(FetchTrigger.USER_INITIATED, loaded());
		// Only "old 1" lay below the first page; it is appended after the ten shown, at index 10.
		assertEquals(1, next());
		assertEquals("old 1", general.getPosts().get(10).getText());
		// Posted with no image and no callback; the wait on the server's post count stands for
		// completion: 10 seeded, the screenshot post and this one make 12.
		MyStream.getInstance().uploadPost("Again", null, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.state.social.posts.size() == 12; }
		}));
		general.requestFuture(FetchTrigger.USER_INITIATED, loaded());
		// The newer load brings only "Again", placed at the head, which makes 12 posts in the
		// list.
		assertEquals(1, next());
		assertEquals("Again", general.getPosts().get(0).getText());
		assertEquals(12, general.getPosts().size());
	}

	/**
	 * Counts stream fetches under the state's lock, since the server thread adds to the request
	 * log while the test reads it.
	 */
	private int fetches() {
		synchronized (backend.state) {
			return java.util.Collections.frequency(backend.state.requests, "stream/fetch");
		}
	}

	@Test
	public void profileChangeDropsStreamLoadInFlight() throws Exception {
		// Once the profile has come, the stream's own first load is started.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		final GeneralStream general = GeneralStream.getInstance();
		// The first load gives 0: the server holds no posts yet.
		general.requestPresent(FetchTrigger.USER_INITIATED, loaded());
		assertEquals(0, next());
		// Fetch count before the second load, so the loop below can tell when that load's request
		// has reached the server.
		final int fetches = fetches();
		general.requestPresent(FetchTrigger.USER_INITIATED, loaded());
		// Once sent, its answer (no posts) waits for the main looper; meanwhile a post comes and the
		// profile changes.
		while (fetches() == fetches) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Added under the state lock once the second load's request has been counted, so that
		// load's answer holds no posts.
		synchronized (backend.state) {
			final backend.SocialState.Post post = new backend.SocialState.Post();
			post.id = 1;
			post.userId = otherUser("b@example.com");
			post.text = "new";
			backend.state.social.posts.add(post);
		}
		// Posted before the looper runs the pending answer; the dropped load reports through
		// onError with a null throwable, as the assertNull shows.
		de.greenrobot.event.EventBus.getDefault().post(new ProfileChangedEvent());
		assertNull(next());
		general.requestPresent(FetchTrigger.USER_INITIATED, loaded());
		// A new load then sees the post added in the meantime.
		assertEquals(1, next());
		assertEquals("new", general.getPosts().get(0).getText());
	}

	/**
	 * Asks for one user's status and returns the map reported; a user with no relation has no
	 * entry, as the removal step shows.
	 */
	private Map<String, BuddyManager.RelationStatus> statuses(String userId) throws Exception {
		BuddyManager.getInstance().fetchBuddyStatuses(Arrays.asList(userId), new BuddyManager.StatusMapCallback() {
			public void onResult(Map<String, BuddyManager.RelationStatus> found) { results.add(found); }
		});
		return (Map<String, BuddyManager.RelationStatus>) next();
	}

	/**
	 * Forces a refresh, asserts it succeeded, then returns the lists the manager now holds.
	 */
	private BuddyList fetchBuddies() throws Exception {
		BuddyManager.getInstance().fetchBuddies(true, new BuddyManager.FetchCallback() {
			public void onFetched(boolean isSuccess) { results.add(isSuccess); }
		});
		assertEquals(true, next());
		return BuddyManager.getInstance().getBuddyData();
	}

	@Test
	public void buddyRequestApprovedListedRemovedSearchedFlagged() throws Exception {
		final String b = otherUser("b@example.com");
		final String a = signUp("a@example.com");
		backend.state.users.get(b).name = "Bob";
		final BuddyManager buddies = BuddyManager.getInstance();
		// After A sends B a request, A sees B as an outgoing pending request.
		buddies.sendBuddyRequest(b, done);
		assertEquals(true, next());
		assertEquals(BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST, statuses(b).get(b));

		switchTo("b@example.com");
		// As B, the incoming requests hold A.
		assertEquals(a, fetchBuddies().requests.get(0).getUserDetails().getUserId());
		assertEquals(BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST, statuses(a).get(a));
		buddies.approveBuddyRequest(a, done);
		assertEquals(true, next());
		// After B approves, B sees A as APPROVED.
		assertEquals(BuddyManager.RelationStatus.APPROVED, statuses(a).get(a));

		switchTo("a@example.com");
		// Back as A, B is in A's buddy list, marked as just accepted.
		final BuddyItem bob = fetchBuddies().buddies.get(0);
		assertEquals("Bob", bob.getName());
		assertTrue(bob.isJustAcceptedRequest());
		// B's buddy list, fetched by A, holds A.
		buddies.fetchUserBuddies(b, new BuddyManager.BuddyListCallback() {
			public void onResult(List<BuddyItem> found) { results.add(found); }
		});
		assertEquals(a, ((List<BuddyItem>) next()).get(0).getUserId());

		// Passing APPROVED for an approved buddy removes the relation here: A's list empties and B
		// has no status left.
		buddies.changeBuddyStatus(b, BuddyManager.RelationStatus.APPROVED, done);
		assertEquals(true, next());
		assertTrue(buddies.getBuddyData().buddies.isEmpty());
		assertTrue(statuses(b).isEmpty());

		buddies.searchUsers("bo", new BuddyManager.UserSearchCallback() {
			public void onResult(List<FoundUser> users) { results.add(users); }
		});
		final List<FoundUser> found = (List<FoundUser>) next();
		assertEquals(1, found.size());
		// Only B matches the text "bo".
		assertEquals(b, found.get(0).getUserId());

		buddies.flagUser(b, 2, done);
		assertEquals(true, next());
		// The flag is stored as reporting user, flagged user and reason code 2, in that order.
		assertArrayEquals(new String[] { a, b, "2" }, backend.state.social.flags.get(0));
	}

	@Test
	public void signOutDropsTheBuddiesFetchOnItsWay() throws Exception {
		final String b = otherUser("b@example.com");
		signUp("a@example.com");
		final BuddyManager buddies = BuddyManager.getInstance();
		buddies.sendBuddyRequest(b, done);
		assertEquals(true, next());

		// A's lists are asked for, and A signs out before they come.
		final List<String> lists = Arrays.asList("buddy/list-buddies", "buddy/list-incoming-requests", "buddy/list-sent-requests");
		// Only requests logged after this point are checked for the three list endpoints.
		final int before = backend.state.requests.size();
		final List<Boolean> first = new ArrayList<Boolean>();
		buddies.fetchBuddies(true, new BuddyManager.FetchCallback() {
			public void onFetched(boolean isSuccess) { first.add(isSuccess); }
		});
		// The main looper runs one task at a time, so the requests go out with A's session and no answer is run.
		for (int i = 0; i < 1000 && !new ArrayList<String>(backend.state.requests.subList(before, backend.state.requests.size())).containsAll(lists); i++) {
			// Each pass runs one queued task; the sublist is copied so the check reads a snapshot
			// while the server thread appends. The loop gives up after 1000 passes.
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
		// A signs out before the looper delivers the answers; the fetch then reports false and the
		// cached data is gone.
		SessionManager.getInstance().signOut(false, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !first.isEmpty(); }
		}));
		assertNull(buddies.getBuddyData());
		// The fetch callback ran exactly once, with false.
		assertEquals(Arrays.asList(false), first);
	}

	/**
	 * Reports a profile request as "fetched" or "failed".
	 */
	private final UserProfileManager.RequestCallback fetched = new UserProfileManager.RequestCallback() {
		public void onSuccess() { results.add("fetched"); }
		public void onFailure() { results.add("failed"); }
	};

	/**
	 * Reports an update as the updated details, or "failed".
	 */
	private final UserProfileManager.ProfileUpdateListener updated = new UserProfileManager.ProfileUpdateListener() {
		public void onProfileUpdateFailed() { results.add("failed"); }
		public void onProfileUpdated(NPUserProfile.UserDetails user) { results.add(user); }
	};

	@Test
	public void profileMeSettingsOtherUserAndUpdates() throws Exception {
		final String b = otherUser("b@example.com");
		final String a = signUp("a@example.com");
		final UserProfileManager profiles = UserProfileManager.getInstance();
		// A forced settings request loads A's profile into the manager.
		profiles.requestSettings(true, fetched);
		assertEquals("fetched", next());
		final NPUserProfile.UserDetails me = profiles.getUserProfile().userDetails;
		assertEquals(a, me.userId);
		profiles.fetchOpponentDetails(b, new UserProfileManager.OpponentDetailsListener() {
			public void onOpponentDetailsFailed() { results.add("failed"); }
			public void onOpponentDetailsFetched(NPUserProfile.UserDetails user) { results.add(user); }
		});
		assertEquals(b, ((NPUserProfile.UserDetails) next()).userId);

		final File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		final byte[] png = backend.state.social.files.get("avatar3.png");
		Files.write(avatar.toPath(), png);
		me.name = "Ann";
		me.motto = "Up and up";
		// GregorianCalendar months start at 0, so month 1 is February and the date is 2001-02-03,
		// as the later format check expects.
		me.birthday = new java.util.GregorianCalendar(2001, 1, 3).getTime();
		me.gender = NPUserProfile.NPUserGender.FEMALE;
		me.city = "Paris";
		me.countryCode = "fr";
		// Sends the new fields with the avatar file; no preset avatar is given.
		profiles.updateProfile(me, avatar, null, updated);
		final String imageUrl = ((NPUserProfile.UserDetails) next()).imageUrl;
		// The stored avatar bytes equal the file sent.
		assertArrayEquals(png, backend.state.social.files.get(imageUrl.replaceFirst(".*/files/", "")));

		// Get me again: the server keeps every field.
		profiles.fetchUserProfile();
		profiles.requestSettings(false, fetched);
		// The unforced settings request reports once, with the saved fields.
		assertEquals("fetched", next());
		final NPUserProfile.UserDetails saved = profiles.getUserProfile().userDetails;
		// All fields are joined into one string, so a mismatch shows every field at once.
		assertEquals("Ann|Up and up|2001-02-03|FEMALE|Paris|fr|" + imageUrl, saved.name + "|" + saved.motto + "|"
				+ new java.text.SimpleDateFormat("yyyy-MM-dd").format(saved.birthday) + "|" + saved.gender + "|"
				+ saved.city + "|" + saved.countryCode + "|" + saved.imageUrl);

		// A preset avatar instead of a file: the listener gets the preset's URL, while the server
		// stores a path ending in avatar2.png.
		profiles.updateProfile(saved, null, new AvatarSource("avatar2", "url of avatar2"), updated);
		assertEquals("url of avatar2", ((NPUserProfile.UserDetails) next()).imageUrl);
		assertTrue(backend.state.users.get(a).imageUrl.endsWith("/files/avatar2.png"));
	}

	/**
	 * Reports the loaded ads as their joined titles, or "failed".
	 */
	private final NativeAdsManager.NativeAdsListener ads = new NativeAdsManager.NativeAdsListener() {
		public void onError() { results.add("failed"); }
		public void onLoaded(List<NPNativeAdItem> nativeAds) { results.add(titles(nativeAds)); }
	};

	/**
	 * Joins the titles, each followed by ';', e.g. "X;Y;".
	 */
	private static String titles(List<NPNativeAdItem> ads) {
		final StringBuilder text = new StringBuilder();
		for (NPNativeAdItem ad : ads) {
			text.append(ad.getTitle()).append(';');
		}
		return text.toString();
	}

	@Test
	public void nativeAdsViewsInstallDetailsAndProfileAds() throws Exception {
		final String a = signUp("a@example.com");
		final NativeAdsManager manager = NativeAdsManager.getInstance();
		final List<NPNativeAdItem> shown = new ArrayList<NPNativeAdItem>();
		manager.requestNativeAds(new NativeAdsManager.NativeAdsListener() {
			public void onError() { results.add("failed"); }
			public void onLoaded(List<NPNativeAdItem> nativeAds) { shown.addAll(nativeAds); results.add(titles(nativeAds)); }
		});
		// Two ads come back, in the server's order.
		assertEquals("Rocket Goat;Word Towers;", next());

		// A seen ad goes last when the ads are fetched again.
		manager.sendViewAds(shown.subList(0, 1), NPAdClickContext.GAME_RESULTS, NativeAdsManager.AdSection.GENERAL);
		// Sending a view triggers a second ads fetch; the test waits for it in the request log.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return java.util.Collections.frequency(backend.state.requests, "ads/native/fetch") == 2; }
		}));
		manager.requestNativeAds(ads);
		// The viewed ad now comes last.
		assertEquals("Word Towers;Rocket Goat;", next());
		// The server counts one view of that ad by A.
		assertEquals(Integer.valueOf(1), backend.state.social.views.get(a).get(shown.get(0).getAdId()));

		manager.sendAdClick(NPAdObjectType.NATIVE_AD, shown.get(0).getAdId(), NPAdClickContext.GAME_RESULTS,
				new NativeAdsManager.InstallDetailsListener() {
			public void onError() { results.add("failed"); }
			public void onInstallDetails(String gameId, String accessUrl) { results.add(gameId + " " + accessUrl); }
		});
		// The click reports the ad's game id and its store address.
		assertEquals("com.example.rocketgoat market://details?id=com.example.rocketgoat", next());

		manager.requestProfileAds(a, new NativeAdsManager.ProfileAdsListener() {
			public void onError() { results.add("failed"); }
			public void onLoaded(ArrayList<NPNativeAdItem> adsList, ArrayList<NPNativeAdItem> adGamesList) {
				// Games come first, then ads, joined by '/'.
				results.add(titles(adGamesList) + "/" + titles(adsList));
			}
		});
		assertEquals("Teddy Ninja;/Rocket Goat;Word Towers;", next());
	}

	/** An ad as an Intent's extras carry it: written to a parcel and read back. */
	private static NPNativeAdItem parceled(NPNativeAdItem ad) {
		final Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(ad, 0);
		// The read position goes back to 0 after writing, so readParcelable reads from the start.
		parcel.setDataPosition(0);
		return parcel.readParcelable(NPNativeAdItem.class.getClassLoader());
	}

	@Test
	public void nativeAdsParceledAndReadBack() throws Exception {
		signUp("a@example.com");
		NativeAdsManager.getInstance().requestNativeAds(new NativeAdsManager.NativeAdsListener() {
			public void onError() { results.add("failed"); }
			public void onLoaded(List<NPNativeAdItem> nativeAds) { results.add(nativeAds.get(0)); }
		});
		final NPNativeAdItem ad = (NPNativeAdItem) next();
		final NPNativeAdItem back = parceled(ad);
		// Compares the text of toString, image URL and button actions, not the objects themselves.
		assertEquals(ad + ad.getImageUrl() + ad.getButtonActions(), back + back.getImageUrl() + back.getButtonActions());

		// An ad whose JSON has no buttons.
		final NPNativeAdItem bare = new JsonResponse(JsonParser.parseString("{\"id\":\"9\",\"type\":\"3\",\"title\":\"Quiet\"}")
				.getAsJsonObject()).getObject(NPNativeAdItem.class);
		// With no buttons in the JSON, button actions stay null after the round trip, and the type
		// read from the JSON prints as NATIVE_AD.
		assertEquals("NPNativeAdItem [mTitle=Quiet, mText=null, mId()=9, mType()=NATIVE_AD] null", parceled(bare) + " " + parceled(bare).getButtonActions());
	}
}
