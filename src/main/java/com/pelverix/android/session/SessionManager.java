/*
 * Keeps the app's device and user session as a singleton, mirroring the device id, user id and
 * session token in SessionStore. Startup runs through initialize, the constructor and awakeDevice,
 * which sends a device awake, retries it or registers a user, while AwakeHandler, RegisterHandler
 * and RetryTask write results back into package-private fields. Those fields are changed under the
 * instance's monitor, and registration callbacks run after it is released. Sign-in, sign-up,
 * sign-out and password reset each hand a handler to WebServiceProvider and report through the
 * nested callback interfaces.
 */
package com.pelverix.android.session;

import android.text.TextUtils;

import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SessionManager {
	private static SessionManager instance = null;
	
	final int maxRetries = 3;
	/**
	 * Retry delays grow linearly: after the nth awake fails the wait is n × 1000 ms, so 1000 ms
	 * and then 2000 ms.
	 */
	private final int retryDelayMillis = 1000;	
	int retryCount = 0;
	
	/**
	 * Seconds between server and device clocks; 0 means no server time is known.
	 */
	long serverTimeOffset = 0;
	/**
	 * Set while an awake request is in flight, so a second awakeDevice call does not send another
	 * one.
	 */
	volatile boolean awakeScheduled = false;
	
	private final ScheduledExecutorService retryExecutor = Executors.newSingleThreadScheduledExecutor();
	Future<Object> retryFuture = null;

	boolean autoRegister = false;
	volatile boolean registrationInProgress = false;
	/**
	 * Single pending registration listener; a later awakeDevice call with a callback replaces it,
	 * and each completion path takes it and nulls it so it fires once.
	 */
	RegistrationCallback registrationCallback = null;

	private String deviceId = null;
	String userId = null;
	String sessionToken = null;
	String gpuBlacklist = null;

	private SessionManager() {
		final String previousBuildId = SessionStore.getInstance().getLastBuildId();
		final String currentBuildId = AndroidBuild.getBuildId();
		// A missing stored build id counts as a change, so a first launch also drops any device id
		// and session.
		boolean buildNumberChanged = ((previousBuildId == null) || (!(previousBuildId.equalsIgnoreCase(currentBuildId))));
		if (buildNumberChanged) {
			setDeviceId(null);
			clearSession();
		}
		SessionStore.getInstance().setLastBuildId(currentBuildId);
		
		awakeDevice(null);
	}

	public static void initialize() {
		if (instance == null) {
			instance = new SessionManager();
		}
	}
	
	public static SessionManager getInstance() {
		if (instance == null) {
			// Before initialize this only logs and returns null.
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + SessionManager.class.getSimpleName() + " without initialize it first");
		}
		return instance;
	}
	
	public static boolean isSignedIn() {
		// Reads the stored authenticated flag, which sign-in and sign-up set, not hasSession;
		// registration alone leaves it as stored.
		return ((SessionStore.getInstance() == null) ? false : (SessionStore.getInstance().isAuthenticated()));
	}
	
	void completeSignOut(SignOutCallback callback) {
		NPLog.d("Sign out - purging local credentials.");

		// Credentials are purged before the callback and before the SignedOut and SessionChanged
		// events, so listeners already see no session.
		clearSession();
		
		if (callback != null) {
			callback.onComplete();
		}

		de.greenrobot.event.EventBus.getDefault().post(new SignedOutEvent());	
		de.greenrobot.event.EventBus.getDefault().post(new SessionChangedEvent());
	}
	
	final void onAwakeFailed() {
		RegistrationCallback registrationCallback = null;

		synchronized (this) {
			awakeScheduled = false;
			
			registrationCallback = this.registrationCallback;
			this.registrationCallback = null;
		}
		
		if (registrationCallback != null) {
			registrationCallback.onRegistrationCompleted(false);
		}
	}
	
	final void registerUser() {
		WebServiceProvider.getInstance().registerUser(new RegisterHandler(this));
	}
	
	final void onRegisterFailed() {
		RegistrationCallback registrationCallback = null;

		synchronized (this) {
			registrationInProgress = false;
			
			registrationCallback = this.registrationCallback;
			this.registrationCallback = null;
		}
		
		if (registrationCallback != null) {
			registrationCallback.onRegistrationCompleted(false);
		}
	}

	static long currentTimeSeconds() {
		return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
	}

	void setDeviceId(String deviceId) {
		final String storedDeviceId = SessionStore.getInstance().getDeviceId();
		
		// The session is dropped when the id is cleared or differs from a stored id; a first id
		// over an empty store keeps it, e.g. stored null and new "x".
		if ((deviceId == null) || ((storedDeviceId != null) && (!(storedDeviceId.equals(deviceId))))) {
			clearSession();
		}
		
		this.deviceId = deviceId;
		SessionStore.getInstance().setDeviceId(this.deviceId);
	}

	void saveSession(String userId, String sessionToken) {
		this.userId = userId;
		this.sessionToken = sessionToken;

		SessionStore.getInstance().setUserId(this.userId);
		SessionStore.getInstance().setSessionToken(this.sessionToken);
	}

	private void clearSession() {
		saveSession(null, null);
		SessionStore.getInstance().setAuthenticated(false);
	}
	
	public final void awakeDevice(RegistrationCallback registrationCallback) {
		boolean notifySuccess = false;
		boolean awakeNow = false;
		boolean registerNow = false;
		
		synchronized (this) {
			// An explicit caller forces auto-registration and sets retryCount to the limit, so a
			// failed awake for this request is reported rather than retried.
			if (registrationCallback != null) {
				this.registrationCallback = registrationCallback;
				autoRegister = true;
				retryCount = maxRetries;
			}
			
			// Branch order matters: an existing session wins, a running registration or an awake
			// in flight makes the call a no-op, and a known device id skips the awake and
			// registers at once.
			if (hasSession()) {	
				this.registrationCallback = null;
				
				notifySuccess = true;
			} else if (registrationInProgress) {				
				return;
			} else if (TextUtils.isEmpty(deviceId) == false) {
				if (autoRegister) {
					registrationInProgress = true;
					registerNow = true;
				}
			} else if (awakeScheduled) {
				return;
			} else {
				awakeScheduled = true;
				awakeNow = true;
			}
		}
		
		if (awakeNow) {
			synchronized (this) {
				// Cancels a pending retry so a direct awake and the scheduled one do not both send
				// requests.
				if (retryFuture != null) {
					retryFuture.cancel(false);
					retryFuture = null;
				}			
			}
			
			++retryCount;		
			WebServiceProvider.getInstance().sendDeviceAwake(new AwakeHandler(this));
		} else if (registerNow) {
			registerUser();
		} else if (notifySuccess) {
			if (registrationCallback != null) {
				registrationCallback.onRegistrationCompleted(true);
			}
		}
	}
	
	public final void resetPassword(String email, final PasswordResetCallback callback) {
		WebServiceProvider.getInstance().resetPassword(email, new PasswordResetHandler(this, callback));
	}
	
	public final void signIn(String email, String password, final SignInCallback callback) {
		WebServiceProvider.getInstance().signIn(email, password, new SignInHandler(this, callback));
	}

	public final void signUp(String username, String password, final SignUpCallback callback) {
		WebServiceProvider.getInstance().signUp(username, password, new SignUpHandler(this, callback));
	}

	/**
	 * With requestLogout the local purge waits for the server reply, which SignOutHandler turns
	 * into completeSignOut on every outcome.
	 */
	public final void signOut(boolean requestLogout, SignOutCallback callback) {		
		if (requestLogout) { 
			WebServiceProvider.getInstance().signOut(new SignOutHandler(this, callback));
		} else {
			completeSignOut(callback);
		}
	}
	
	public final void scheduleRetry() {
		synchronized (this) {
			awakeScheduled = false;
		
			// Scheduled under the lock, so the clearing of retryFuture in RetryTask waits until
			// the field is set.
			retryFuture = retryExecutor.schedule(new RetryTask(this), (retryCount * retryDelayMillis), TimeUnit.MILLISECONDS);
		}	
	}

	public final boolean hasSession() {
		return (!(TextUtils.isEmpty(userId))) && (!(TextUtils.isEmpty(sessionToken)));
	}
	
	public final long getServerTime() {
		long serverTime = 0;

		if (serverTimeOffset != 0) {
			// e.g. offset 10 and device time 990 give 1000; with no offset known the result is 0,
			// not local time.
			serverTime = (currentTimeSeconds() + serverTimeOffset);
		}
		
		return serverTime;
	}
	
	public final String getGpuBlacklist() {
		return this.gpuBlacklist;
	}

	public final String getUserId() {
		return userId;
	}
	
	public interface RegistrationCallback {
		public void onRegistrationCompleted(boolean success);
	}
	
	public interface SignInCallback {
		public void onSuccess();
		public void onFailure(String error);
	}
	
	public interface SignUpCallback {
		public void onSuccess();
		public void onFailure(String error, Integer code);
	}
	
	public interface SignOutCallback {
		public void onComplete();
	}
	
	public interface PasswordResetCallback {
		public void onSuccess();
		public void onFailure(String error);
	}
}
