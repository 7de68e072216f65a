/*
 * Runs the SDK's session, strings and request jobs against a local BackendServer under
 * Robolectric, starting MainActivity so that its onCreate initializes the SDK. Callbacks append
 * strings to results, and the test registers itself on the default EventBus so that posted session
 * events land in events. Each test polls with waitFor, then checks both lists and the backend's
 * recorded requests, sessions and mails. Several tests replace endpoints with handlers that block
 * until the app reaches a given state, to fix the order of racing requests.
 */
package com.pelverix.android;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelverix.android.common.SessionStore;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.navigation.SignedInEvent;
import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.navigation.UnauthorizedSignOutEvent;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.strings.StringService;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

	private BackendServer backend;
	/**
	 * Holds only the class of each received event, so checks look up or count classes.
	 */
	private final List<Object> events = new ArrayList<Object>();
	/** What a callback reported: "ok", "fail:<message>" or "auth". */
	private final List<String> results = new ArrayList<String>();

	/**
	 * EventBus delivers to these public onEvent methods by parameter type once startGame has
	 * registered this object.
	 */
	public void onEvent(SessionChangedEvent e) { events.add(e.getClass()); }
	public void onEvent(SignedOutEvent e) { events.add(e.getClass()); }
	public void onEvent(SignedInEvent e) { events.add(e.getClass()); }
	public void onEvent(UnauthorizedSignOutEvent e) { events.add(e.getClass()); }

	/**
	 * Unregistering keeps later tests' events out of this list; the null check covers a test that
	 * started with no server and failed before assigning one.
	 */
	@After
	public void stop() {
		EventBus.getDefault().unregister(this);
		if (backend != null) {
			backend.stop();
		}
	}

	/**
	 * The server is set and this object registered before the activity starts, because onCreate
	 * starts the SDK's session jobs right away.
	 */
	private Activity startGame(BackendServer server) throws Exception {
		backend = server;
		EventBus.getDefault().register(this);
		return Robolectric.setupActivity(MainActivity.class);
	}

	private Activity startSignedIn() throws Exception {
		final Activity activity = startGame(SdkTestSupport.startBackend());
		assertTrue(waitFor(hasSession()));
		return activity;
	}

	private static Callable<Boolean> hasSession() {
		return new Callable<Boolean>() {
			public Boolean call() { return SessionManager.getInstance().hasSession(); }
		};
	}

	private Callable<Boolean> results(final int count) {
		return new Callable<Boolean>() {
			// Passes once at least count callbacks have reported, counted from the start of the
			// test.
			public Boolean call() { return results.size() >= count; }
		};
	}

	private final SessionManager.SignInCallback signIn = new SessionManager.SignInCallback() {
		public void onSuccess() { results.add("ok"); }
		public void onFailure(String error) { results.add("fail:" + error); }
	};

	private final SessionManager.PasswordResetCallback reset = new SessionManager.PasswordResetCallback() {
		public void onSuccess() { results.add("ok"); }
		public void onFailure(String error) { results.add("fail:" + error); }
	};

	private final ApiCallback apiCallback = new ApiCallback() {
		public void onFailure(Throwable cause, String response, Integer code) { results.add("fail:" + response + ":" + code); }
		public void onSuccess(ResponseValues result) { results.add("ok"); }
	};

	private void signUp(String email, String password) throws Exception {
		SessionManager.getInstance().signUp(email, password, new SessionManager.SignUpCallback() {
			public void onSuccess() { results.add("ok"); }
			public void onFailure(String error, Integer code) { results.add("fail:" + error); }
		});
		// Waits for this call's own result, one beyond those already recorded.
		assertTrue(waitFor(results(results.size() + 1)));
	}

	@Test
	public void startAwakesRegistersAndStoresSession() throws Exception {
		startSignedIn();
		final List<String> requests = backend.state.requests;
		// The awake request must reach the server before the user registration.
		assertTrue(requests.indexOf("device/awake") < requests.indexOf("user/register"));
		final SessionStore store = SessionStore.getInstance();
		// On the server, the stored token must map to the stored user id, and the stored device id
		// must be known there.
		assertEquals(store.getUserId(), backend.state.sessions.get(store.getSessionToken()));
		assertTrue(backend.state.devices.containsKey(store.getDeviceId()));
		assertTrue(events.contains(SessionChangedEvent.class));
	}

	@Test
	public void signUpThenSignInAndWrongPasswordFails() throws Exception {
		startSignedIn();
		signUp("ann@example.com", "secret1");
		assertEquals("ok", results.get(0));
		assertTrue(SessionManager.isSignedIn());

		final String anonymousToken = SessionStore.getInstance().getSessionToken();
		SessionManager.getInstance().signIn("ann@example.com", "secret1", signIn);
		assertTrue(waitFor(results(2)));
		assertEquals("ok", results.get(1));
		// Signing in replaces the anonymous session token with a new one.
		assertFalse(anonymousToken.equals(SessionStore.getInstance().getSessionToken()));
		assertTrue(events.contains(SignedInEvent.class));

		SessionManager.getInstance().signIn("ann@example.com", "wrong", signIn);
		assertTrue(waitFor(results(3)));
		// The failure carries the server's message, which the callback prefixes with "fail:".
		assertEquals("fail:Wrong e-mail or password", results.get(2));
	}

	@Test
	public void resetPasswordOfKnownAndUnknownEmail() throws Exception {
		startSignedIn();
		signUp("bob@example.com", "secret2");
		SessionManager.getInstance().resetPassword("bob@example.com", reset);
		assertTrue(waitFor(results(2)));
		assertEquals("ok", results.get(1));
		// The reset mail is recorded with the address it went to as its prefix.
		assertTrue(backend.state.mails.get(0).startsWith("bob@example.com: "));

		SessionManager.getInstance().resetPassword("nobody@example.com", reset);
		assertTrue(waitFor(results(3)));
		assertEquals("fail:No account with this e-mail", results.get(2));
	}

	@Test
	public void signOutClearsSessionAndGoesHome() throws Exception {
		startSignedIn();
		final String token = SessionStore.getInstance().getSessionToken();
		SessionManager.getInstance().signOut(true, new SessionManager.SignOutCallback() {
			// Read here: after the sign-out, a new anonymous session is registered (as at the start).
			public void onComplete() {
				// Records "<hasSession> <token>"; "false null" means no session and no stored
				// token at the moment this callback runs.
				results.add(SessionManager.getInstance().hasSession() + " " + SessionStore.getInstance().getSessionToken());
			}
		});
		assertTrue(waitFor(results(1)));
		assertTrue(backend.state.requests.contains("login/signout"));
		// The old token is gone from the server too, not only from the device.
		assertFalse(backend.state.sessions.containsKey(token));
		assertEquals("false null", results.get(0));
		assertTrue(events.contains(SignedOutEvent.class));
	}

	@Test
	public void stringsLocalThenFromServerAndCities() throws Exception {
		final Activity activity = startSignedIn();
		final int key = R.string.np__string_service_leaderboard_title_key;
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionStore.getInstance().getStringsCacheTime() != null; }
		}));
		assertEquals("Leaderboard", StringResources.getString(activity, key));

		// The text changes on the server; the next start of the strings fetches it and saves it.
		backend.state.putString(activity.getString(key), "Top scores");
		// Clearing the private singleton lets init build a fresh StringService, so the strings are
		// fetched again and pick up the changed text.
		final java.lang.reflect.Field instance = StringService.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StringService.init(activity);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return "Top scores".equals(StringResources.getString(activity, key)); }
		}));
		// The saved strings file must contain the new text, which shows it was written to disk as
		// well.
		final String saved = new String(Files.readAllBytes(new File(activity.getFilesDir() + "np__strings.json").toPath()), "UTF-8");
		assertTrue(saved.contains("Top scores"));

		final List<List<String>> cities = new ArrayList<List<String>>();
		StringService.getInstance().fetchCities("us", "ne", new StringService.CitiesCallback() {
			public void onCitiesLoaded(List<String> found) { cities.add(found); }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !cities.isEmpty(); }
		}));
		// The cities come back in the server's order for the arguments "us" and "ne".
		assertEquals("[New York, Newark, New Orleans]", cities.get(0).toString());
	}

	@Test
	public void citiesFailureReachesTheCaller() throws Exception {
		startSignedIn();
		// Every city lookup now fails with status 500.
		SdkTestSupport.answer(backend, "misc/get-city", new backend.BackendError(500, "Down", 500));
		final List<List<String>> cities = new ArrayList<List<String>>();
		StringService.getInstance().fetchCities("us", "ne", new StringService.CitiesCallback() {
			public void onCitiesLoaded(List<String> found) { cities.add(found); }
		});
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return !cities.isEmpty(); }
		}));
		// A failed lookup still calls the callback, passing null.
		assertNull(cities.get(0));
	}

	@Test
	public void aLateRefusalOfAReplacedSessionKeepsTheNewOne() throws Exception {
		startSignedIn();
		final String token = SessionStore.getInstance().getSessionToken();
		// The server refuses the profile request only once a new session has replaced its own
		// (waiting on the state frees it for the sign-up meanwhile).
		final java.util.concurrent.atomic.AtomicBoolean refuse = new java.util.concurrent.atomic.AtomicBoolean();
		// The loop wakes every 50 ms to re-read the flag, so the test never has to notify the
		// state.
		backend.register("user/me", new BackendServer.Endpoint() {
			public Object handle(backend.Call call) throws backend.BackendError {
				try {
					while (!refuse.get()) {
						backend.state.wait(50);
					}
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				throw new backend.BackendError(401, "Unknown session", 401);
			}
		});
		WebServiceProvider.getInstance().getMe(apiCallback);
		// Waiting until the server has logged user/me ensures the request went out with the old
		// token before the session changes.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return backend.state.requests.contains("user/me"); }
		}));
		signUp("cy@example.com", "secret3");
		SessionManager.getInstance().signIn("cy@example.com", "secret3", signIn);
		assertTrue(waitFor(results(2)));
		assertFalse(token.equals(SessionStore.getInstance().getSessionToken()));
		refuse.set(true);
		assertTrue(waitFor(results(3)));
		// The 401 for a replaced token reaches the callback as a plain failure; the current
		// session survives and no unauthorized sign-out is posted.
		assertTrue(results.get(2).startsWith("fail:"));
		assertTrue(SessionManager.getInstance().hasSession());
		assertFalse(events.contains(UnauthorizedSignOutEvent.class));
	}

	@Test
	public void aRefusalAfterTheSignOutLeavesTheNewRegistration() throws Exception {
		startSignedIn();
		// With the server's sessions cleared, every token the app holds is unknown, so the next
		// request gets a 401.
		backend.state.sessions.clear();
		final java.util.concurrent.atomic.AtomicBoolean refused = new java.util.concurrent.atomic.AtomicBoolean();
		final BackendServer.Endpoint register = backend.endpoint("user/register");
		// The registration after the sign-out is answered only once a request sent meanwhile, with no
		// session, has been refused in the app (waiting on the state frees it).
		backend.register("user/register", new BackendServer.Endpoint() {
			public Object handle(backend.Call call) throws backend.BackendError {
				try {
					// The game's first registration is already logged, so only later ones are
					// held; requests are logged before the handler runs, so the count includes the
					// current one.
					while (java.util.Collections.frequency(backend.state.requests, "user/register") > 1 && !refused.get()) {
						backend.state.wait(50);
					}
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
				return register.handle(call);
			}
		});
		WebServiceProvider.getInstance().getMe(apiCallback);
		assertTrue(waitFor(new Callable<Boolean>() {
			// A count of 2 means the 401 on the first getMe signed out, and the new registration
			// is now held.
			public Boolean call() { return java.util.Collections.frequency(backend.state.requests, "user/register") == 2; }
		}));
		WebServiceProvider.getInstance().getMe(new ApiCallback() {
			public void onAuthorizationFailure(Throwable cause, String response, Integer code) {
				refused.set(true);
				// The super call keeps the default handling of a 401, so the test sees what the
				// app itself does with it.
				super.onAuthorizationFailure(cause, response, code);
			}
			public void onFailure(Throwable cause, String response, Integer code) { refused.set(true); }
			public void onSuccess(ResponseValues result) { }
		});
		assertTrue(waitFor(hasSession()));
		assertTrue(refused.get());
		// The second refusal, arriving while the new registration is pending, does not post a
		// second sign-out.
		assertEquals(1, java.util.Collections.frequency(events, UnauthorizedSignOutEvent.class));
	}

	@Test
	public void unauthorizedAnswerSignsOut() throws Exception {
		startSignedIn();
		backend.state.sessions.clear();
		WebServiceProvider.getInstance().getMe(apiCallback);
		WebServiceProvider.getInstance().getMe(apiCallback);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return events.contains(UnauthorizedSignOutEvent.class); }
		}));
		// A 401 takes the authorization path, which this callback does not override, so nothing is
		// added to results.
		assertTrue(results.isEmpty());
		assertFalse(SessionManager.getInstance().hasSession());
		// Signed out once, then one new anonymous session, as at the start, and no loop of 401s.
		assertTrue(waitFor(hasSession()));
		assertEquals(1, java.util.Collections.frequency(events, UnauthorizedSignOutEvent.class));
		// Two registrations in all: the one at start and the one after this sign-out, even though
		// two requests were refused.
		assertEquals(2, java.util.Collections.frequency(backend.state.requests, "user/register"));
	}

	@Test
	public void awakeIsRetriedUntilTheBackendAnswers() throws Exception {
		final BackendServer down = SdkTestSupport.startBackend();
		// Stopping the server frees its port, so the app's first requests find nothing listening.
		down.stop();
		// With null, the @After hook has no server to stop until the new one is assigned below.
		startGame(null);
		assertTrue(waitFor(new Callable<Boolean>() {
			// The private retryFuture becomes non-null once a failed awake has scheduled a retry.
			public Boolean call() throws Exception { return retryFuture() != null; }
		}));
		// The new server takes the same port and game key, so the pending retry reaches it.
		backend = new BackendServer(down.getPort(), SdkTestSupport.gameKey());
		backend.start();
		assertTrue(waitFor(hasSession()));
	}

	private static Object retryFuture() throws Exception {
		final java.lang.reflect.Field field = SessionManager.class.getDeclaredField("retryFuture");
		field.setAccessible(true);
		return field.get(SessionManager.getInstance());
	}

	@Test
	public void wrongGameKeyIsRefused() throws Exception {
		startGame(SdkTestSupport.startBackend("another-game"));
		WebServiceProvider.getInstance().getCities("us", "b", apiCallback);
		assertTrue(waitFor(results(1)));
		// The server rejects the unknown game key with status 403 and this message.
		assertEquals("fail:Invalid api token: unknown game key:403", results.get(0));
		assertFalse(SessionManager.getInstance().hasSession());
		// With the key refused, the app never attempts a user registration.
		assertFalse(backend.state.requests.contains("user/register"));
	}
}
