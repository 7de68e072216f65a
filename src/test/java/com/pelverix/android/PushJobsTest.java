/*
 * Runs the game's MainActivity against a local BackendServer and checks the push service end to
 * end: it runs while a session exists, long-polls the backend and turns other users' actions into
 * notifications, dashboard tab badges or in-game toasts. Most tests follow one order: startGame,
 * then otherUser and signUp, then runStartedService, after which postAs acts as the other user to
 * cause a push. The helpers share the backend, service and results fields. The @After step tears
 * down the service and servers and restores static settings, since statics outlive a test.
 */
package com.pelverix.android;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import com.pelverix.android.open.ui.NPPagerSlidingTabStrip;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.tabhost.Tab;
import java.io.File;
import java.lang.reflect.Field;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageDispatcherImpl;
import com.pelverix.android.multiplayer.MessageListener;
import com.pelverix.android.multiplayer.tabler.TablerController;
import com.pelverix.android.multiplayer.tabler.TablerTimeouts;
import com.pelverix.android.push.PollingThread;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.tabhost.MainFragment;
import com.selnovan.teddyninja.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.PushEndpoints;
import tabler.TablerServer;

/**
 * Issue 10's push jobs: the push service runs with the session, long-polls the stand-in and turns
 * what other users do into notifications, tab badges and in-app notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Read by requested and postAs for its port and its lock-guarded state, so startGame must run
	 * before them.
	 */
	private BackendServer backend;
	/**
	 * Set by runStartedService and destroyed in stop; a test that destroys it itself sets it to
	 * null so stop skips it.
	 */
	private ServiceController<NextpeerPushService> service;
	/**
	 * Callback outcomes for signUp and openDashboard, cleared before each use so index 0 is the
	 * latest answer.
	 */
	private final List<String> results = new ArrayList<String>();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
		if (backend != null) {
			backend.stop();
		}
		TablerServer.stop();
		// PushEndpoints.waitMillis is static, so the 1000 set by startGame would otherwise carry
		// into the next test.
		PushEndpoints.waitMillis = 20000;
	}

	private void startGame() throws Exception {
		backend = SdkTestSupport.startBackend();
		PushEndpoints.waitMillis = 1000;
		Robolectric.setupActivity(MainActivity.class);
		// Runs the main looper until SessionManager reports a session after MainActivity is set
		// up.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionManager.getInstance().hasSession(); }
		}));
	}

	/** Signs the game's user up; returns its {userId, sessionToken}. */
	private String[] signUp(String email) throws Exception {
		results.clear();
		SessionManager.getInstance().signUp(email, "secret1", new SessionManager.SignUpCallback() {
			public void onSuccess() { results.add("ok"); }
			public void onFailure(String error, Integer code) { results.add("fail:" + error); }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !results.isEmpty(); }
		}));
		// A failed sign-up shows here as "fail:" plus its error in the assertion message.
		assertEquals("ok", results.get(0));
		return new String[] {SessionStore.getInstance().getUserId(), SessionStore.getInstance().getSessionToken()};
	}

	/** Another user, on another install of the game: registered by the stand-in; {userId, sessionToken}. */
	private String[] otherUser() throws Exception {
		// A null user drops the session section, so user/register creates a new user whose userId
		// and sessionToken come back in the reply.
		Map<?, ?> session = postAs(null, "user/register", new HashMap<String, Object>());
		return new String[] {(String) session.get("userId"), (String) session.get("sessionToken")};
	}

	/** The push service that the SDK last started, run as Android would run it. */
	private void runStartedService() throws Exception {
		Intent started = null;
		// Drains the queue of started-service intents, keeping the last, so only the most recent
		// start is run.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			started = next;
		}
		assertEquals(NextpeerPushService.class.getName(), started.getComponent().getClassName());
		// Builds the service from that intent and runs onCreate, then onStartCommand with flags 0
		// and start id 1.
		service = Robolectric.buildService(NextpeerPushService.class, started).create().startCommand(0, 1);
		// bindService hands the dashboard this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NextpeerPushService.class), service.get().onBind(started));
		// A v3/user/fetch request in the backend's log shows the service has begun polling.
		assertTrue(waitFor(requested("v3/user/fetch")));
	}

	private Callable<Boolean> requested(final String path) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The request log is shared with the backend's server threads, so it is read under
				// the lock the tests also use.
				synchronized (backend.state) {
					return backend.state.requests.contains(path);
				}
			}
		};
	}

	/** What another user's device sends: the SDK's request sections with that user's session. */
	private Map<?, ?> postAs(String[] user, String path, Map<String, Object> arguments) throws Exception {
		// Starts from the SDK's own request params so the body has the sections the SDK sends,
		// then puts in the given user's session or none.
		Map<String, Object> body = new HashMap<String, Object>(WebServiceProvider.getInstance().getParams());
		body.remove("session");
		if (user != null) {
			Map<String, Object> session = new HashMap<String, Object>();
			session.put("userId", user[0]);
			session.put("sessionToken", user[1]);
			body.put("session", session);
		}
		body.put("arguments", arguments);
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/" + path).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(new Gson().toJson(body).getBytes("UTF-8"));
		out.close();
		// Only a 200 reply is parsed; Gson reads the JSON object into a Map, where numbers come
		// back as Double.
		assertEquals(200, connection.getResponseCode());
		return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), Map.class);
	}

	private static Map<String, Object> args(String key, Object value) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put(key, value);
		return arguments;
	}

	private static Callable<Boolean> noPollingThread() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Scans every thread in the process; any live PollingThread means polling has not
				// stopped.
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if (thread instanceof PollingThread && thread.isAlive()) {
						return false;
					}
				}
				return true;
			}
		};
	}

	private Callable<Boolean> stoppedService() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Each call takes one stopped-service intent, so repeated waitFor calls walk the
				// queue until the push service's stop appears.
				Intent stopped = shadowOf(app).getNextStoppedService();
				return stopped != null && stopped.getComponent().getClassName().equals(NextpeerPushService.class.getName());
			}
		};
	}

	private Activity openDashboard(Intent intent) throws Exception {
		// The dashboard's pages show the signed-in user's profile.
		results.clear();
		// Waits for either answer to a fresh settings request before the activity is built.
		UserProfileManager.getInstance().requestSettings(true, new UserProfileManager.RequestCallback() {
			public void onSuccess() { results.add("ok"); }
			public void onFailure() { results.add("fail"); }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !results.isEmpty(); }
		}));
		final Activity dashboard = Robolectric.buildActivity(NextpeerActivity.class, intent).setup().get();
		// badgeShown reads the tab strip, so this waits until that view exists.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return dashboard.findViewById(com.pelverix.android.R.id.np__tabs) != null; }
		}));
		return dashboard;
	}

	private static boolean badgeShown(Activity dashboard, Tab tab) throws Exception {
		NPPagerSlidingTabStrip strip = (NPPagerSlidingTabStrip) dashboard.findViewById(com.pelverix.android.R.id.np__tabs);
		Object button = strip.getTabView(Tab.indexOf(tab));
		// Reads the tab button's private badgeVisible field by reflection; renaming that field
		// breaks every badge check.
		Field badge = button.getClass().getDeclaredField("badgeVisible");
		badge.setAccessible(true);
		return badge.getBoolean(button);
	}

	@Test
	public void signedInServicePollsAndSignedOutItStops() throws Exception {
		startGame();
		signUp("ann@example.com");
		runStartedService();
		assertTrue(waitFor(requested("v3/game/fetch")));
		// The dashboard, once shown, binds the service: signing out releases that binding.
		openDashboard(new Intent(app, NextpeerActivity.class));
		// The one bound connection is the dashboard's binding to the service.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		// Empties the stopped-service queue, so stoppedService can match only a stop caused by the
		// sign-out.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		SessionManager.getInstance().signOut(false, null);
		assertTrue(waitFor(stoppedService()));
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
		// Destroys the stopped service and nulls the field so stop does not destroy it again; only
		// then must every PollingThread end.
		service.destroy();
		service = null;
		assertTrue(waitFor(noPollingThread()));
	}

	@Test
	public void buddyRequestNotifiesAndTapOpensDashboardOnBuddiesTab() throws Exception {
		startGame();
		String[] bob = otherUser();
		String[] ann = signUp("ann@example.com");
		runStartedService();
		// The buddies were fetched before (the Buddies tab seen), with no dashboard shown now.
		final boolean[] fetched = new boolean[1];
		BuddyManager.getInstance().fetchBuddies(false, new BuddyManager.FetchCallback() {
			public void onFetched(boolean success) { fetched[0] = success; }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return fetched[0]; }
		}));

		// The other user's buddy/add reaches the signed-in user through the long poll; with no
		// dashboard shown it yields exactly one notification, its text built from the sender's
		// name in the backend's user table.
		postAs(bob, "buddy/add", args("buddyUserId", ann[0]));
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(notifications).getAllNotifications().size() == 1; }
		}));
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(backend.state.users.get(bob[0]).name + " sent you a buddy request", notification.extras.getString(Notification.EXTRA_TEXT));

		// Sending the notification's PendingIntent starts the dashboard with an extra naming the
		// tab to open first.
		notification.contentIntent.send();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(app).peekNextStartedActivity() != null; }
		}));
		Intent opened = shadowOf(app).getNextStartedActivity();
		// getIntExtra gives 0 if the extra is missing; the assertion needs BUDDIES.
		assertEquals(MainFragment.InitialTab.BUDDIES, opened.getIntExtra(NextpeerActivity.EXTRA_INITIAL_TAB, 0));
		assertEquals(NextpeerActivity.class.getName(), opened.getComponent().getClassName());
		final Activity dashboard = openDashboard(opened);
		ViewPager pager = (ViewPager) dashboard.findViewById(com.pelverix.android.R.id.np__view_pager);
		// The pager's current page must be the Buddies tab's index, showing the extra was applied.
		assertEquals(Tab.indexOf(Tab.TAB_BUDDIES), pager.getCurrentItem());
		// It shows that request, with its Accept.
		final ListView buddies = (ListView) dashboard.findViewById(com.pelverix.android.R.id.np__buddies_list);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (buddies.getAdapter() == null || buddies.getAdapter().getCount() == 0) {
					return false;
				}
				// Builds the first row's view from the adapter to read the sender's name and the
				// button text, which must be Accept for a pending request.
				final View row = buddies.getAdapter().getView(0, null, buddies);
				final TextView name = (TextView) row.findViewById(com.pelverix.android.R.id.np__buddies_list_item_name);
				return name != null && backend.state.users.get(bob[0]).name.equals(name.getText().toString())
						&& "Accept".equals(((TextView) row.findViewById(com.pelverix.android.R.id.np__buddies_list_item_button)).getText().toString());
			}
		}));

		// With the dashboard shown, the next request lights the Buddies tab's badge instead.
		assertFalse(badgeShown(dashboard, Tab.TAB_BUDDIES));
		// A second new user sends a request; with the dashboard shown the notification count stays
		// at one and the Buddies badge lights.
		postAs(otherUser(), "buddy/add", args("buddyUserId", ann[0]));
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception { return badgeShown(dashboard, Tab.TAB_BUDDIES); }
		}));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void dashboardShowsBlurredGameScreenBehindIt() throws Exception {
		startGame();
		signUp("ann@example.com");
		runStartedService();
		final Activity dashboard = openDashboard(new Intent(app, NextpeerActivity.class));
		// The window background must be a BitmapDrawable whose bitmap is taller than wide, and the
		// blurred image must also reach a non-empty file in the cache directory.
		Drawable background = dashboard.getWindow().getDecorView().getBackground();
		assertTrue(background instanceof BitmapDrawable);
		Bitmap blurred = ((BitmapDrawable) background).getBitmap();
		assertTrue(blurred.getHeight() > blurred.getWidth());
		final File cached = new File(app.getCacheDir(), "npa_game_background.png");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return cached.length() > 0; }
		}));
	}

	@Test
	public void challengeInviteDuringPlayShowsInGameNotice() throws Exception {
		startGame();
		String[] bob = otherUser();
		String[] ann = signUp("ann@example.com");
		runStartedService();
		// The dashboard, once shown, binds the push service.
		final Activity dashboard = openDashboard(new Intent(app, NextpeerActivity.class));

		// Invites the signed-in user to a match in tournament 1.
		Map<String, Object> invite = args("invitees", Arrays.asList(ann[0]));
		invite.put("tournamentId", 1);
		postAs(bob, "match/create", invite);
		final String notice = backend.state.users.get(bob[0]).name + " challenged you";
		// With the dashboard shown, the invite becomes a toast whose np__toast_text reads the
		// sender's name plus " challenged you", lights the Challenges badge and posts no
		// notification.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Toast toast = ShadowToast.getLatestToast();
				return toast != null && notice.equals(((TextView) toast.getView().findViewById(com.pelverix.android.R.id.np__toast_text)).getText().toString());
			}
		}));
		assertTrue(badgeShown(dashboard, Tab.TAB_CHALLENGES));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void finishedChallengeNotifiesEachPlayer() throws Exception {
		startGame();
		final String[] bob = otherUser();
		String[] ann = signUp("ann@example.com");
		runStartedService();
		Map<String, Object> invite = args("invitees", Arrays.asList(ann[0]));
		invite.put("tournamentId", 2);
		// The backend returns matchId as a string, so it is parsed; the SDK's manager and the
		// second controller join that match.
		int matchId = Integer.parseInt((String) postAs(bob, "match/create", invite).get("matchId"));

		// Ann plays the match through the SDK, Bob through a second controller, in one tabler room.
		UserProfileManager.initialize();
		UserProfileManager.getInstance().requestSettings(true, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		TablerServer.configure(2, 5000, 50);
		final TournamentManager manager = TournamentManager.getInstance();
		TournamentGame game = new TournamentGame();
		game.tournament = new Gson().fromJson("{\"id\":2}", Tournament.class);
		game.matchId = matchId;
		manager.connect(game);
		final List<String> bobSaw = java.util.Collections.synchronizedList(new ArrayList<String>());
		// A dynamic proxy implements MessageListener for the second player and records each called
		// method's name, so the test can wait for onGameStarted.
		MessageListener bobListener = (MessageListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MessageListener.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] arguments) { bobSaw.add(method.getName()); return null; }
		});
		TablerController bobController = new TablerController("device-b", 1, bob[0], bob[1], "device-b", 2,
				new TablerTimeouts(5000, 5000, 1000), new MessageDispatcherImpl(bobListener, new android.os.Handler(android.os.Looper.getMainLooper())));
		try {
			TablerServer tabler = TablerServer.start();
			bobController.connect(tabler.getHost(), tabler.getPort());
			assertTrue(waitFor(new Callable<Boolean>() {
				// Both players must see the game start before any score is sent.
				public Boolean call() { return manager.isStarted() && bobSaw.contains("onGameStarted"); }
			}));
			// The other user scores 8 against 3, so the finish message names them as winner.
			manager.updateScore(3f);
			bobController.updateScore(8f);
			manager.reportFinished(FinishedReport.Finished);
			bobController.reportFinished(FinishedReport.Finished);
			assertTrue(waitFor(new Callable<Boolean>() {
				public Boolean call() { return manager.isFinished(); }
			}));
		} finally {
			// Runs in finally, so both connections close even when an assertion fails.
			manager.disconnect();
			bobController.close();
		}

		// Ann's poll brings the message after the invite's: a second notification.
		final String over = "The challenge is over: " + backend.state.users.get(bob[0]).name + " won";
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The invite gave the first notification; the finish message gives the second.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(notifications).getAllNotifications().size() == 2; }
		}));
		List<String> texts = new ArrayList<String>();
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
		}
		assertTrue(texts.toString(), texts.contains(over));
		// Bob, who made the challenge, gets it too.
		List<?> bobMessages = (List<?>) postAs(bob, "v3/user/fetch", new HashMap<String, Object>()).get("messages");
		assertEquals(over, ((Map<?, ?>) ((Map<?, ?>) bobMessages.get(0)).get("payload")).get("text"));
	}

	@Test
	public void unauthorizedPollSignsOutAndServerErrorKeepsPolling() throws Exception {
		startGame();
		signUp("ann@example.com");
		// First a push server that fails: the service keeps polling, after the retry delay.
		final AtomicInteger polls = new AtomicInteger();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				polls.incrementAndGet();
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			}
		});
		failing.start();
		// The push URL is read from the app's manifest meta-data, so changing that entry redirects
		// the next service; the old value is kept for restoring.
		android.os.Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		String url = meta.getString(NextpeerPushService.PUSH_SERVER_URL_KEY);
		meta.putString(NextpeerPushService.PUSH_SERVER_URL_KEY, "http://127.0.0.1:" + failing.getAddress().getPort());
		Intent started = new Intent(app, NextpeerPushService.class);
		// Built directly rather than from an SDK start, so only this service polls the failing
		// server.
		ServiceController<NextpeerPushService> failingService = Robolectric.buildService(NextpeerPushService.class, started).create().startCommand(0, 1);
		assertTrue(waitFor(new Callable<Boolean>() {
			// Three polls show the service retries after each 500, and the session survives them.
			public Boolean call() { return polls.get() >= 3; }
		}));
		assertTrue(SessionManager.isSignedIn());
		failingService.destroy();
		failing.stop(0);

		// Then the stand-in, which no longer knows the session: 401 signs out.
		meta.putString(NextpeerPushService.PUSH_SERVER_URL_KEY, url);
		// Runs the SDK's latest started service against the backend, whose URL is back in the
		// meta-data.
		runStartedService();
		synchronized (backend.state) {
			// Clearing the sessions under the backend's lock means the next poll carries a session
			// the server no longer knows.
			backend.state.sessions.clear();
		}
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !SessionManager.isSignedIn(); }
		}));
		assertTrue(waitFor(stoppedService()));
	}
}
