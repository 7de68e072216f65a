package com.pelverix.android.leaderboard;

import com.pelverix.android.leaderboard.LeaderboardService.LeaderboardCallback;
import com.pelverix.android.leaderboard.LeaderboardService.Period;
import com.pelverix.android.leaderboard.LeaderboardService.Position;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * API server response handler which parses leaderboard entries data and makes a callback.
 */
final class LeaderboardResponseHandler extends ApiCallback {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	final LeaderboardService service;
	final Period period;
	final Position position;
	final int amount;
	final String cacheKey;
	final LeaderboardCallback callback;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC IMPLEMENTATION
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor. Sets the service, the query parameters, the cache key and the callback.
	 */
	LeaderboardResponseHandler(LeaderboardService service, Period period, Position position, int amount, String cacheKey, LeaderboardCallback callback) {
		super();
		this.service = service;
		this.period = period;
		this.position = position;
		this.amount = amount;
		this.cacheKey = cacheKey;
		this.callback = callback;
	}
	
	@Override
	public final void onSuccess(ResponseValues values) {
		// Cleared first so the service sees no pending request even if parsing below fails.
		service.pendingRequest = null;
		NPLog.d("fetch " + period.name() + ", " + position.name() + " leaderboard with amount " + amount + ", ended successfully.");
		
		LeaderboardResponse leaderboardResponse = null;
		try {
			leaderboardResponse = values.getObject(LeaderboardResponse.class);
		} catch (ResponseException e) {
			NPLog.e("fetch " + period.name() + ", " + position.name() + " leaderboard with ampunt " + amount + ", failed to parse with error: " + e.getMessage());
			// Nothing is cached, and the caller gets no list, as on a failed request.
			callback.onResult(null);
			return;
		}
		
		// A fresh list copied from the players, so later changes to the parsed response do not
		// touch the cached result.
		List<LeaderboardEntry> result = new ArrayList<LeaderboardEntry>();
		if (leaderboardResponse != null && leaderboardResponse.getPlayers() != null) {
			for (LeaderboardEntryData entry : leaderboardResponse.getPlayers()) {
				result.add(entry);
			}
		}
		// Cached even when empty, so an empty board is served from cache until clearCache or
		// eviction; fetch with bypass to refetch.
		service.cache.put(cacheKey, result);
		callback.onResult(result);
	}
	
	@Override
	public final void onFailure(Throwable error, String content, Integer errorOrigin) {
		service.pendingRequest = null;
		NPLog.e("fetch " + period.name() + ", " + position.name() + " leaderboard with ampunt " + amount + ", failed with error: " + error.getMessage());
		// No list: the caller shows none.
		callback.onResult(null);
	}
	
}
