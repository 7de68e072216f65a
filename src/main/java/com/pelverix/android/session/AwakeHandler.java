/*
 * Handles the reply to the device awake request that SessionManager sends. A failure either ends
 * registration or schedules another awake. A success stores the device id, server time offset and
 * GPU blacklist on the manager, then either notifies a waiting registration callback or starts
 * user registration. Manager fields are written under the manager's monitor, and callbacks, events
 * and the register request run after it is released.
 */
package com.pelverix.android.session;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class AwakeHandler extends ApiCallback {
	final SessionManager manager;
	
	AwakeHandler(SessionManager session) {
		super();
		manager = session;
	}

	@Override
	public final void onFailure(Throwable error, String message, Integer code) {		
		NPLog.e("device/awake failed, error is: " + error);
		
		// A non-empty server message ends the attempt at once and is shown to the user; only
		// failures without a message are retried, and each awake raises retryCount, so with
		// maxRetries 3 the third failure stops.
		if (TextUtils.isEmpty(message) == false) {
			// Kill registration process
			manager.onAwakeFailed();

			NPLog.sendErrorToConsoleInAnyCase(message);
			Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
		} else if (manager.retryCount < manager.maxRetries) {
			// Retry while below the retry limit
			manager.scheduleRetry();
		} else {
			// Kill registration process
			manager.onAwakeFailed();	
		}
	}

	@Override
	public final void onSuccess(ResponseValues response) {		
		NPLog.d("device/awake completed successfully");
		
		final String deviceId = response.getStringOrDefault("deviceId", null);
		
		if (TextUtils.isEmpty(deviceId)) {
			NPLog.e("device/awake didn't return deviceId");
			
			manager.onAwakeFailed();
		} else {
			SessionManager.RegistrationCallback registrationCallback = null;

			boolean notifySuccess = false;
			boolean registerNow = false;
			
			synchronized (manager) {
				manager.awakeScheduled = false;

				manager.gpuBlacklist = response.getStringOrDefault("gpuBlacklist", null);

				if (manager.autoRegister == false) {
					// Auto-register can only be switched on here, never off; a missing flag
					// defaults to 1, meaning on.
					manager.autoRegister = (response.getInt("performAutoRegister", 1) != 0);
				}

				final long serverTime = response.getLong("currentTime");
				if (serverTime != 0) {
					// Offset in seconds, e.g. server 1000 and device 990 give 10; a missing time
					// leaves 0, which getServerTime reads as unknown.
					manager.serverTimeOffset = serverTime - SessionManager.currentTimeSeconds();
				} else {
					manager.serverTimeOffset = 0;
				}

				// This may clear the stored session when the id differs from the stored one, which
				// is why the user id and token are reloaded from the store afterwards.
				manager.setDeviceId(deviceId);
				manager.userId = SessionStore.getInstance().getUserId();
				manager.sessionToken = SessionStore.getInstance().getSessionToken();

				if (manager.hasSession()) {
					registrationCallback = manager.registrationCallback;
					manager.registrationCallback = null;
					
					notifySuccess = true;
				} else if (manager.autoRegister) {
					manager.registrationInProgress = true;
					
					registerNow = true;
				}
			}
			
			if (registerNow) {
				manager.registerUser();
			} else if (notifySuccess) {
				if (registrationCallback != null) {
					registrationCallback.onRegistrationCompleted(true);
				}
				
				de.greenrobot.event.EventBus.getDefault().post(new SessionChangedEvent());
			}
		}
	}
}
