package com.pelverix.android.challenges;

import de.greenrobot.event.EventBus;

import com.pelverix.android.navigation.SignedInEvent;
import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the states of all the current matches for
 * the current user. 
 */
public final class MatchManager {
	
	/**
	 * Interface for receiving result values of match queries
	 */
	public interface ResultCallback<T extends Result<?>> {
		/**
		 * Called with the result of the query
		 * @param result - The query result, or null when the user is not signed in
		 */
		void onSuccess(T result);
		void onFailure();
	}
	
	/**
	 * Lazily created by init(); there is no locking, so init and access are expected on one
	 * thread.
	 */
	private static MatchManager instance;
	
	/**
	 * True means the cached list is stale and must be fetched; false means the
	 * list can be served as is.
	 */
	boolean cacheStale;
	boolean fetchInProgress;
	/** The fetch that runs now; a reset clears it, so an older fetch's answer is not taken. */
	FetchMatchesHandler pendingFetch;
	final List<Match> matches;
	
	private MatchManager() {
		// Starts stale so the first fetchMatches always goes to the server.
		cacheStale = true;
		fetchInProgress = false;
		matches = new ArrayList<Match>();
		
		// Register for match events
		EventBus.getDefault().register(this);
	}

	/**
	 * Initializes the match manager object
	 */
	public static void init() {
		if(instance == null) {
			instance = new MatchManager();
		}
	}

	/**
	 * 
	 * @return MatchManager initialized singleton instance
	 */
	public static MatchManager getInstance() {
		if (instance == null) {
			// Only logs; callers still receive null and will fail on first use.
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + MatchManager.class.getSimpleName() + " without initialize it first");			
		}
		return instance;
	}
	
	public final void archiveMatch(final int matchId) {
		// Fire and forget: the cache is not marked stale here, so the archived match stays listed
		// until the next refresh.
		WebServiceProvider.getInstance().archiveMatch(matchId, new ArchiveMatchHandler(this));
	}
	
	/**
	 * Requests a random match from the server
	 * 
	 * @param callback - The callback that will get the result of the query or an error will return
	 */
	public final void createRandomMatch(final int tournamentId, final ResultCallback<MatchIdResult> callback) {
		if (!SessionManager.getInstance().isSignedIn()) {
			callback.onFailure();
		} else {
			WebServiceProvider.getInstance().findRandomMatch(tournamentId, new CreateRandomMatchHandler(this, callback));
		}
	}
	
	/**
	 * 
	 * @param userIds - A list of user IDs for the new match
	 * @param callback - The callback that will get the result of the query or an error will return
	 */
	public final void createMatch(final List<String> userIds, final int matchType, final ResultCallback<MatchIdResult> callback) {
		if (!SessionManager.getInstance().isSignedIn()) {
			callback.onFailure();
		} else {
			WebServiceProvider.getInstance().createMatch(userIds, matchType, new CreateMatchHandler(this, callback));
		}
	}
	
	/**
	 * Fetches the status of all matches for the current session user
	 * 
	 * @param forceRefresh - Tell the match manager to ignore it's cache and reload the contents from the server.
	 * @param callback - The callback that will get the result of the query or an error will return
	 */
	public final void fetchMatches(boolean forceRefresh, final ResultCallback<MatchesResult> callback) {
		// Fetch when forced or stale; otherwise answer at once from the held list.
		if (forceRefresh || cacheStale) {
		
			if (!SessionManager.getInstance().isSignedIn()) {
				// Not signed in yields success with a null result, not a failure.
				callback.onSuccess(null);
			} else if (!fetchInProgress) {
				fetchInProgress = true;
				pendingFetch = new FetchMatchesHandler(this, callback);
				WebServiceProvider.getInstance().fetchMatches(pendingFetch);
			} else {
				// Answered by the fetch that runs now.
				pendingFetch.waiting.add(callback);
			}
			
		} else {
			// The live list is passed, not a copy, so it changes under the caller on the next
			// fetch or reset.
			callback.onSuccess(new MatchesResult(matches));
		}
	}
	
	public final void invalidateCache() {
		// Marks the cache stale.
		cacheStale = true;
	}
	
	public final void onEvent(SignedInEvent event) {
		cacheStale = true;
	}
	
	public final void onEvent(SignedOutEvent event) {
		// Clearing fetchInProgress lets a new fetch start even if an old one is still running; the
		// old one only fails its callers when it returns.
		matches.clear();
		cacheStale = true;
		fetchInProgress = false;
		pendingFetch = null;
	}
}
