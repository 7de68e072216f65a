/*
 * Handles the reply to the user registration that SessionManager.registerUser starts. A reply
 * lacking a user id or session token counts as a failure, and every failure goes through
 * onRegisterFailed, which clears the in-progress flag and reports false to any waiting callback.
 */
package com.pelverix.android.session;

import android.text.TextUtils;

import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class RegisterHandler extends ApiCallback {
	final SessionManager manager;
	
	RegisterHandler(SessionManager session) {
		super();
		manager = session;
	}

	@Override
	public final void onFailure(Throwable error, String message, Integer code) {
		NPLog.e("user/register failed, error is: " + error);
		
		// Kill registration process
		manager.onRegisterFailed();
	}

	@Override
	public final void onSuccess(ResponseValues response) {
		NPLog.d("user/register completed successfully");
		
		final String userId = response.getStringOrDefault("userId", null);
		final String sessionToken = response.getStringOrDefault("sessionToken", null);
		
		if ((TextUtils.isEmpty(userId)) || (TextUtils.isEmpty(sessionToken))) {
			NPLog.e("user/register didn't return userId or sessionToken");
			
			manager.onRegisterFailed();
		} else {
			SessionManager.RegistrationCallback registrationCallback = null;

			// The flag reset, session save and callback hand-off happen together under the lock,
			// so awakeDevice never sees registration finished without a session; the callback is
			// then invoked outside the lock.
			synchronized (manager) {
				manager.registrationInProgress = false;
				
				manager.saveSession(userId, sessionToken);
				
				registrationCallback = manager.registrationCallback;
				manager.registrationCallback = null;
			}
			
			if (registrationCallback != null) {
				registrationCallback.onRegistrationCompleted(true);
			}
			
			de.greenrobot.event.EventBus.getDefault().post(new SessionChangedEvent());
		}
	}
}
