/*
 * Handles the sign-up reply. Success marks the stored session authenticated and posts SignedIn and
 * SessionChanged events before calling the caller back, but reads nothing from the response, so
 * the user id and token stay as they were; failures pass the server message and code.
 */
package com.pelverix.android.session;

import com.pelverix.android.common.SessionStore;
import com.pelverix.android.navigation.SignedInEvent;
import com.pelverix.android.navigation.SessionChangedEvent;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class SignUpHandler extends ApiCallback {
	final SessionManager manager;
	final SessionManager.SignUpCallback callback;

	SignUpHandler(SessionManager session, SessionManager.SignUpCallback callback) {
		super();
		manager = session;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable error, String message, Integer code) {
		NPLog.e("Signup Failed, " + error.getMessage());

		if (callback != null) {
			callback.onFailure(message, code);
		}
	}

	@Override
	public void onSuccess(ResponseValues response) {
		NPLog.d("Signup succeeded.");

		SessionStore.getInstance().setAuthenticated(true);

		de.greenrobot.event.EventBus.getDefault().post(new SignedInEvent());
		de.greenrobot.event.EventBus.getDefault().post(new SessionChangedEvent());

		if (callback != null) {
			callback.onSuccess();
		}
	}
}
