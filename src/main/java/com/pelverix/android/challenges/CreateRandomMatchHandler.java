/*
 * Turns the server's answer to a random-match request for a tournament into a MatchIdResult for
 * the caller's callback. A failed request, an unreadable response or a missing or empty matchId
 * all call onFailure. A null callback leaves only the log lines.
 */
package com.pelverix.android.challenges;

import android.text.TextUtils;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class CreateRandomMatchHandler extends ApiCallback {
	
	final MatchManager.ResultCallback callback;
	final MatchManager matchManager;
	
	CreateRandomMatchHandler(final MatchManager matchManager, final MatchManager.ResultCallback callback) {
		this.matchManager = matchManager;
		this.callback = callback;
	}
	
	@Override
	public final void onFailure(Throwable e, String errorResponse, Integer statusCode) {
		NPLog.d("Failed to create random match");
		// Without a callback, the failure is only logged.
		if (callback != null) {
			callback.onFailure();
		}
	}
	
	@Override
	public final void onSuccess(ResponseValues response) {
		
		NPLog.d("Random match created successfully");
		
		// Remains null when parsing throws, which leads to onFailure below.
		String matchId = null;
		
		try {
			matchId = response.getString("matchId");
		} catch (ResponseException re) {
			NPLog.e("Create random match failed to parse response with error: " + re.getMessage());
		}
		
		// A missing, unparsable or empty matchId is a failure.
		if (callback != null && !TextUtils.isEmpty(matchId)) {
			callback.onSuccess(new MatchIdResult(matchId));
		} else if (callback != null) {
			callback.onFailure();
		}
	}
}
