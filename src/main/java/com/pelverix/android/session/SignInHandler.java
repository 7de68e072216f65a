/*
 * Handles the sign-in reply, and authorization failures take the same path as other failures,
 * handing the server message to the caller's callback. On success the user id and token are saved
 * and the store is marked authenticated, then SignedIn and SessionChanged events are posted, and
 * only after that does the caller's onSuccess run.
 */
package com.pelverix.android.session;

import com.pelverix.android.common.SessionStore;
import com.pelverix.android.navigation.SignedInEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class SignInHandler extends ApiCallback {
	final SessionManager manager;
	final SessionManager.SignInCallback callback;

	SignInHandler(SessionManager session, SessionManager.SignInCallback callback) {
		super();
		manager = session;
		this.callback = callback;
	}
	
	@Override
	public void onAuthorizationFailure(Throwable error, String message, Integer code) {
		onFailure(error, message, code);
	}
	
	@Override
	public void onFailure(Throwable error, String message, Integer code) {
		NPLog.e("Sign in Failed, " + error.getMessage());
		if (callback != null) {
			callback.onFailure(message);
		}
	}

	@Override
	public void onSuccess(ResponseValues response) {
		NPLog.i("Sign in succeeded.");

		String userId;
		String sessionToken;
		// Both values must parse; if either read throws, nothing is saved and the callback gets a
		// null message.
		try {
			userId = response.getString("userId");
			sessionToken = response.getString("sessionToken");
			
		} catch (ResponseException e) {
			NPLog.e("Sign in succedded, but failed on parse response -  " + e.getMessage());
			if (callback != null) {
				callback.onFailure(null);
			}
			return;
		}

		manager.saveSession(userId, sessionToken);
		SessionStore.getInstance().setAuthenticated(true);

		de.greenrobot.event.EventBus.getDefault().post(new SignedInEvent());
		de.greenrobot.event.EventBus.getDefault().post(new SessionChangedEvent());

		if (callback != null) {
			callback.onSuccess();
		}
	}

}
