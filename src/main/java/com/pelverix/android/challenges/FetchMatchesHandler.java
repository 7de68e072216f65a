package com.pelverix.android.challenges;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.List;

final class FetchMatchesHandler extends ApiCallback {

	final MatchManager.ResultCallback callback;
	final MatchManager matchManager;
	/** Callers that asked while this fetch ran; they get its result too. */
	final List<MatchManager.ResultCallback> waiting = new ArrayList<MatchManager.ResultCallback>();
	
	FetchMatchesHandler(final MatchManager matchManager, final MatchManager.ResultCallback callback) {
		this.matchManager = matchManager;
		this.callback = callback;
	}
	
	@Override
	public final void onFailure(Throwable e, String errorResponse, Integer status) {
		
		NPLog.d("Failed to fetch matches");
		
		// Must be reset so later fetchMatches calls are not ignored; a fetch that a reset voided
		// leaves the flag to the fetch that runs now.
		if (matchManager.pendingFetch == this) {
			matchManager.fetchInProgress = false;
		}
		
		if (callback != null) {
			callback.onFailure();
		}
		for (MatchManager.ResultCallback waiter : waiting) {
			waiter.onFailure();
		}
	}
	
	@Override
	public final void onSuccess(ResponseValues response) {

		NPLog.d("Fetch matches ended successfully.");
		
		// A reset since this fetch started voids its answer, which belongs to the old list.
		if (matchManager.pendingFetch != this) {
			onFailure(null, null, null);
			return;
		}
		
		MatchesResponse matchesResponse = null;
		
		try {
			matchesResponse = response.getObject(MatchesResponse.class);		
		} catch (ResponseException re) {
			NPLog.e("Fetch matches failed to parse response with error: " + re.getMessage());
			// The held list stays as it was, and the callers are told the fetch failed.
			onFailure(re, null, null);
			return;
		}
		
		matchManager.matches.clear();
		// A response without a matches field lists none.
		if (matchesResponse != null && matchesResponse.getMatches() != null) {
			for (MatchImpl match : matchesResponse.getMatches()) {
				matchManager.matches.add(match);
			}
		}
		
		// False means fresh; later fetches without forceRefresh return this list until an event
		// marks it stale.
		matchManager.cacheStale = false;
		matchManager.fetchInProgress = false;
		
		if (callback != null) {
			callback.onSuccess(new MatchesResult(matchManager.matches));
		}
		for (MatchManager.ResultCallback waiter : waiting) {
			waiter.onSuccess(new MatchesResult(matchManager.matches));
		}
	}

}
