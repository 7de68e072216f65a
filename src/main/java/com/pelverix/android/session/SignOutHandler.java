/*
 * Finishes a server sign-out: success, failure and authorization failure all call completeSignOut,
 * so local credentials are purged and sign-out events posted whatever the server answered, and the
 * caller's callback is passed through.
 */
package com.pelverix.android.session;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class SignOutHandler extends ApiCallback {
	final SessionManager manager;
	final SessionManager.SignOutCallback callback;

	SignOutHandler(SessionManager session, SessionManager.SignOutCallback callback) {
		super();
		manager = session;
		this.callback = callback;
	}

	@Override
	public void onAuthorizationFailure(Throwable error, String message, Integer code) {
		NPLog.e("Sign out request failed: " + error);
		manager.completeSignOut(callback);
	}
	
	@Override
	public void onFailure(Throwable error, String message, Integer code) {
		NPLog.e("Sign out request failed: " + error);
		manager.completeSignOut(callback);
	}

	@Override
	public void onSuccess(ResponseValues response) {
		NPLog.d("Sign out request succeeded.");
		manager.completeSignOut(callback);
	}
}
