/*
 * Stream for one user id, built per user rather than held as a singleton. Fetches pass the id to
 * WebServiceProvider.fetchUserStream, and replies come back through UserStreamHandler.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.WebServiceProvider;

public final class UserStream extends StreamBase {

	private final String userId;

	public UserStream(String userId) {

		super();
		this.userId = userId;
	}

	@Override
	protected final void fetch(FetchTrigger trigger, FetchTarget mode, String position) {

		WebServiceProvider.getInstance().fetchUserStream(this.userId, trigger, mode, position, new UserStreamHandler(this, mode));
	}
}
