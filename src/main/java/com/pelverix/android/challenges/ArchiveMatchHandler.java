/*
 * Logs whether a request to archive a match succeeded or failed; it tells no caller either way.
 */
package com.pelverix.android.challenges;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class ArchiveMatchHandler extends ApiCallback {
	
	final MatchManager matchManager;
	
	ArchiveMatchHandler(final MatchManager matchManager) {
		this.matchManager = matchManager;
	}
	
	@Override
	public final void onFailure(Throwable e, String errorResponse, Integer statusCode) {
		// The error, response body and status code are ignored, and only a debug line is written.
		NPLog.d("Failed to archive match");
	}
	
	@Override
	public final void onSuccess(ResponseValues response) {
		
		NPLog.d("Match archived successfully");
		
	}
}
