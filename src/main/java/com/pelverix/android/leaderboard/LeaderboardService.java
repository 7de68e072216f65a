package com.pelverix.android.leaderboard;

import android.support.v4.util.LruCache;

import com.pelverix.android.net.RequestHandle;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.util.List;

/**
 * The leaderboard service wrapper.
 */
public final class LeaderboardService {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// NESTED TYPES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The values available for period parameter.
	 */
	@SuppressWarnings("JavaDoc")
	public enum Period {
		/**
		 * Offsets are consecutive from zero, matching declaration order, so getOffset equals
		 * ordinal() unless the order changes.
		 */
		DAILY(0x00),
		YESTERDAY(0x01),
		WEEKLY(0x02),
		LAST_WEEK(0x03),
		ALL_TIME(0x04);
		
		private int offset;
		private Period(int periodOffset) {
			offset = periodOffset;
		}
		
		public final int getOffset() {
			return offset;
		}
	}
	
	/**
	 * The feasible values for position parameter.
	 */
	@SuppressWarnings("JavaDoc")
	public enum Position {
		/**
		 * As with Period, the offset is the declaration index; reordering constants changes what
		 * getOffset returns.
		 */
		TOP(0x00),
		BOTTOM(0x01),
		AROUND_USER(0x02);
		
		private int offset;
		private Position(int positionOffset) {
			offset = positionOffset;
		}
		
		public final int getOffset() {
			return offset;
		}
	}
	
	/**
	 * The callback interface.
	 */
	@SuppressWarnings("JavaDoc")
	public interface LeaderboardCallback {
		void onResult(List<LeaderboardEntry> entries);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/** The static instance. */
	private static LeaderboardService instance = null;

	/** The leaderboard entries cache. */
	final LruCache<String, List<LeaderboardEntry>> cache = new LruCache<String, List<LeaderboardEntry>>(10);
	
	/** The leaderboard request in case there is any pending one. Otherwise, it is null. */
	RequestHandle pendingRequest = null;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor.
	 */
	private LeaderboardService() {
	}
	
	/**
	 * Initializes the leaderboard service.
	 */
	public static void initialize() {
		// Repeated calls keep the first instance, so the cache and pending request survive
		// re-initialization.
		if (instance == null) {
			instance = new LeaderboardService();
		}
	}
	
	/**
	 * @return The single instance of {@link LeaderboardService}.
	 */
	public static LeaderboardService getInstance() {
		// Only logs; it still returns null before initialize, so callers then fail with a
		// NullPointerException.
		if (null == instance) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + LeaderboardService.class.getSimpleName() + " without initialize it first");
		}
		
		return instance;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Fetches the leaderboard entries for the specified query.
	 * 
	 * @param isCacheBypassed Whether to bypass the cached data.
	 * @param gameId User game identifier.
	 * @param period The leaderboard period (timeframe).
	 * @param position The entries of the leaderboard position.
	 * @param amount Amount of entries to fetch.
	 * @param callback Listener which will be called when results are ready.
	 */
	@SuppressWarnings("JavaDoc")
	public final void fetch(boolean isCacheBypassed, int gameId, Period period, Position position, int amount, LeaderboardCallback callback) {
		// Every query parameter is in the key, e.g. game 7, DAILY, TOP, 20 gives "7:DAILY:TOP:20",
		// so different amounts never share a cached list.
		final String cacheKey = gameId + ":" + period.name() + ":" + position.name() + ":" + amount;
		
		// An empty cached list is non-null, so an empty result is served from cache too. The cache
		// is read twice; an eviction in between can pass null to the callback.
		if (!isCacheBypassed && cache.get(cacheKey) != null) {
			callback.onResult(cache.get(cacheKey));
		} else {
			// prevent overlapping requests
			synchronized (this) {
				if (pendingRequest != null) {
					pendingRequest.cancel();
					pendingRequest = null;
				}
			}
			// Assigned outside the synchronized block, so two concurrent fetches can both start
			// and only the last handle is kept.
			pendingRequest = WebServiceProvider.getInstance().fetchLeaderboard(gameId, period, position, amount, new LeaderboardResponseHandler(this, period, position, amount, cacheKey, callback));			
		}
	}
	
	/**
	 * Clears any cached data.
	 */
	public final void clearCache() {
		cache.evictAll();
	}
}
