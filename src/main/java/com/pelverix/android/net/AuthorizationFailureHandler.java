package com.pelverix.android.net;

import a.a.a.ac;
import com.pelverix.android.navigation.SignOutScreen;
import com.pelverix.android.session.SessionManager;

/**
 * Runs when the sign-out triggered by a 401 completes.
 */
final class AuthorizationFailureHandler implements SessionManager.SignOutCallback {

	final ApiCallback callback;

	AuthorizationFailureHandler(ApiCallback callback){
		this.callback = callback;
	}

	@Override
	public final void onComplete() {

		// Posts a new SignOutScreen on the ac event bus.
		ac.a().c(new SignOutScreen());
	}
};
