/*
 * Keeps one long-poll connection to the push server running while the service runs, using the
 * PushConfig that startService last stored in a static field. Each parsed message may first raise
 * a tab badge and then goes to the listener bound through the binder, or to the default listener
 * when nothing is bound. Request and connection failures block the polling thread for the
 * configured retry delay. A failed authorization stops the connection and signs the user out on
 * the main thread.
 */
package com.pelverix.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.push.DefaultPushListener;
import com.pelverix.android.push.JsonParameterGenerator;
import com.pelverix.android.push.PushConfig;
import com.pelverix.android.push.PushConnectionManager;
import com.pelverix.android.push.PushRequestController;
import com.pelverix.android.push.messages.NPPushMessageType;
import com.pelverix.android.push.messages.PushMessageHolder;
import com.pelverix.android.session.SessionManager;

/**
 * Long-polls the push server while the user is signed in. Each message goes to the bound listener
 * (in-app notice and tab badge) or, with none bound, to a system notification.
 */
public class NextpeerPushService extends Service implements PushRequestController.PushEventListener {

	/** Manifest meta-data naming the push server's base url (no trailing "/"). */
	public static final String PUSH_SERVER_URL_KEY = "com.pelverix.android.PUSH_SERVER_URL";

	private static final int CONNECT_TIMEOUT_SECONDS = 15;

	public enum NPPushServiceBadgeType {
		Buddies, Match, Messages, More
	}

	public interface PushServiceListener {
		void onBadgeReceived(NPPushServiceBadgeType badgeType);

		void onPushRecieved(Context context, NPPushMessageType messageType, String message);
	}

	/**
	 * Handed out by onBind. Registering replaces any listener set before, so only one listener is
	 * bound at a time.
	 */
	public final class NPPushServiceBinder extends Binder {
		public void registerPushServiceListener(PushServiceListener listener) {
			boundListener = listener;
		}
	}

	/** PushConfig is not parcelable, so the config of the last start is kept here. */
	private static volatile PushConfig config;

	private final IBinder binder = new NPPushServiceBinder();
	private final PushServiceListener defaultListener = new DefaultPushListener();
	/**
	 * Volatile since binding calls write it and onPushMessageReceived reads it, possibly on
	 * another thread; null means the default listener gets the messages.
	 */
	private volatile PushServiceListener boundListener;
	private PushConnectionManager connection;

	public static void startService(Context context, PushConfig pushConfig) {
		config = pushConfig;
		context.startService(new Intent(context, NextpeerPushService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, NextpeerPushService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read once into a local so the null check and the use see the same config. Without a
		// config nothing can be polled, so the service stops itself.
		PushConfig pushConfig = config;
		if (pushConfig == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// The connection is built only on the first start and later starts reuse it, so a changed
		// server url or timeout in a later config takes effect only after the service is
		// destroyed.
		if (connection == null) {
			connection = new PushConnectionManager(getPushServerUrl(), CONNECT_TIMEOUT_SECONDS, pushConfig.getTimeoutSeconds(), this);
		}
		// A second start (a new session) swaps the request parameters.
		connection.start(new JsonParameterGenerator(pushConfig.getParameters()));
		// The system does not recreate the service after killing its process until startService is
		// called again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Later messages go to the default listener. Returning false means onRebind is not called
		// on a later bind.
		boundListener = null;
		return false;
	}

	@Override
	public void onDestroy() {
		if (connection != null) {
			connection.stop();
			connection = null;
		}
		super.onDestroy();
	}

	/**
	 * Null when the meta-data or the key is missing; the value is used as is, with no "/" added.
	 */
	private String getPushServerUrl() {
		try {
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(PUSH_SERVER_URL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public void onPushMessageReceived(String messagePayload) {
		PushMessageHolder holder;
		try {
			holder = new Gson().fromJson(messagePayload, PushMessageHolder.class);
		} catch (RuntimeException e) {
			NPLog.e("Push Service - unreadable message " + messagePayload);
			return;
		}
		// A payload that parses to nothing, or to a type Gson cannot map, is dropped without any
		// callback.
		if (holder == null || holder.type == null) {
			return;
		}
		PushServiceListener listener = boundListener;
		if (listener == null) {
			listener = defaultListener;
		}
		// For example, a CHALLENGE_OVER message first raises the Match badge and is then shown
		// with its text; types without a case raise no badge but still reach onPushRecieved.
		switch (holder.type) {
		case BUDDY_REQUEST:
		case BUDDY_REQUEST_APPROVED:
			listener.onBadgeReceived(NPPushServiceBadgeType.Buddies);
			break;
		case CHALLENGE_INVITE:
		case CHALLENGE_OVER:
			listener.onBadgeReceived(NPPushServiceBadgeType.Match);
			break;
		default:
			break;
		}
		listener.onPushRecieved(this, holder.type, holder.text);
	}

	@Override
	public void onAuthorizationFailed() {
		NPLog.e("Push Service - authorization failed, signing out");
		PushConnectionManager current = connection;
		if (current != null) {
			current.stop();
		}
		// Signing out posts the session change that stops this service.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SessionManager.getInstance().signOut(false, null);
			}
		});
	}

	@Override
	public void onRequestFailed(PushRequestController.ErrorCode code, PushRequestController.RequestSource source) {
		NPLog.e("Push Service - request failed " + code + " " + source);
		waitBeforeRetry();
	}

	@Override
	public void onConnectionFailed(PushRequestController.RequestSource source) {
		NPLog.e("Push Service - connection failed " + source);
		waitBeforeRetry();
	}

	/** Runs on the polling thread, so the next poll of that endpoint waits the retry delay. */
	private void waitBeforeRetry() {
		try {
			// The retry delay is in seconds, so a delay of 5 blocks this thread for 5000 ms. On
			// interrupt the flag is set again so callers up the stack still see it.
			Thread.sleep(1000L * config.getRetryDelay());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
