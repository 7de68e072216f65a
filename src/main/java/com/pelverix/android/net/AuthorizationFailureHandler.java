/*
 * Runs when a sign-out that ApiCallback.onAuthorizationFailure started has completed, and posts an
 * UnauthorizedSignOutEvent on the default EventBus for any subscriber to handle.
 */
package com.pelverix.android.net;

import de.greenrobot.event.EventBus;
import com.pelverix.android.navigation.UnauthorizedSignOutEvent;
import com.pelverix.android.session.SessionManager;

final class AuthorizationFailureHandler implements SessionManager.SignOutCallback {

	final ApiCallback callback;

	AuthorizationFailureHandler(ApiCallback callback){
		this.callback = callback;
	}

	@Override
	public final void onComplete() {

		// Posts a new UnauthorizedSignOutEvent on the event bus.
		EventBus.getDefault().post(new UnauthorizedSignOutEvent());
	}
};
