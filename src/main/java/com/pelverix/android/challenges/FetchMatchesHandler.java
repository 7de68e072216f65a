package com.pelverix.android.challenges;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FetchMatchesHandler extends ApiCallback {

	final MatchManager.ResultCallback callback;
	final MatchManager matchManager;
	
	FetchMatchesHandler(final MatchManager matchManager, final MatchManager.ResultCallback callback) {
		this.matchManager = matchManager;
		this.callback = callback;
	}
	
	@Override
	public final void onFailure(Throwable e, String errorResponse, Integer status) {
		
		NPLog.d("Failed to fetch matches");
		
		// Must be reset so later fetchMatches calls are not ignored.
		matchManager.fetchInProgress = false;
		
		if (callback != null) {
			callback.onFailure();
		}
	}
	
	@Override
	public final void onSuccess(ResponseValues response) {

		NPLog.d("Fetch matches ended successfully.");
		
		// Cleared before parsing, so a bad response leaves an empty list that is still marked
		// fresh below.
		matchManager.matches.clear();
		
		MatchesResponse matchesResponse = null;
		
		try {
			matchesResponse = response.getObject(MatchesResponse.class);		
		} catch (ResponseException re) {
			NPLog.e("Fetch matches failed to parse response with error: " + re.getMessage());
		}
		
		if (matchesResponse != null) {
			for (MatchImpl match : matchesResponse.getMatches()) {
				matchManager.matches.add(match);
			}
		}
		
		// False means fresh; later fetches without forceRefresh return this list until an event
		// marks it stale.
		matchManager.cacheValid = false;
		matchManager.fetchInProgress = false;
		
		if (callback != null) {
			callback.onSuccess(new MatchesResult(matchManager.matches));
		}
	}

}
