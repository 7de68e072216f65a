/*
 * Keeps a paged list of posts and runs at most one load per target at a time. Subclasses supply
 * fetch, and their handlers feed results into handleResponse or handleError. Callers queue
 * FetchCallback waiters that share one result. A present load cancels running future and past
 * loads, and future or past requests fail at once while a present load runs. Each handler reads a
 * purge counter when built, which lets purgePresent drop replies to older loads.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StreamBase {

	/********************************
	 * Listeners
	 */
	public interface StreamListener {

		public void onFetched();
		public void onReset();
		public void onInvalidated();
	}

	/**
	 * Weak references, so the stream alone does not keep a listener alive; callers must hold their
	 * own reference.
	 */
	private final ArrayList<WeakReference<StreamListener>> listeners = new ArrayList<WeakReference<StreamListener>>();

	/**
	 * Copies the live listeners under the lock and removes cleared references, so callbacks run on
	 * the copy without holding the lock.
	 */
	private List<StreamListener> snapshotListeners() {

		ArrayList<StreamListener> retval = new ArrayList<StreamListener>();
		synchronized (this.listeners) {
			for (Iterator<WeakReference<StreamListener>> it = this.listeners.iterator(); it.hasNext(); ) {
				WeakReference<StreamListener> ref = it.next();
				StreamListener item = ref.get();
				if (item != null) {
					retval.add(item);
				} else {
					it.remove();
				}
			}
		}
		return retval;
	}

	public final void addListener(StreamListener listener) {

		synchronized (this.listeners) {
			this.listeners.add(new WeakReference<StreamListener>(listener));
		}
	}

	/********************************
	 * Requests
	 */
	public interface FetchCallback {

		public void onLoaded(int length);
		public void onError(Throwable e);
	}

	/**
	 * Waiters per target; null when none are queued, created on first add and handed out whole
	 * when the load ends.
	 */
	private ArrayList<FetchCallback> presentWaiters = null;
	private ArrayList<FetchCallback> futureWaiters = null;
	private ArrayList<FetchCallback> pastWaiters = null;
	private boolean presentLoading = false;
	private boolean futureLoading = false;
	private boolean pastLoading = false;

	private List<Post> posts = null;
	private String position = null;

	/**
	 * The callback is queued even when a present load is already running, so it joins that load
	 * instead of starting a second fetch.
	 */
	public final void requestPresent(FetchTrigger trigger, FetchCallback callback) {

		synchronized (this) {

			if (callback != null) {
				if (this.presentWaiters == null) {
					this.presentWaiters = new ArrayList<FetchCallback>();
				}
				this.presentWaiters.add(callback);
			}

			if (this.presentLoading) {
				return;
			}

			this.presentLoading = true;
		}

		// If we are starting a present load, we don't want to have a current future or past load
		this.flushFutureWaiters();
		this.flushPastWaiters();

		this.fetch(trigger, FetchTarget.PRESENT, this.position);
	}

	public final void requestFuture(FetchTrigger trigger, FetchCallback callback) {

		synchronized (this) {

			// The list is about to be replaced, so the callback gets onError(null) at once and is
			// not queued.
			if (this.presentLoading) {

				if (callback != null) {
					callback.onError(null);
				}
				return;
			}

			if (callback != null) {
				if (this.futureWaiters == null) {
					this.futureWaiters = new ArrayList<FetchCallback>();
				}
				this.futureWaiters.add(callback);
			}

			if (this.futureLoading) {
				return;
			}

			this.futureLoading = true;
		}

		this.fetch(trigger, FetchTarget.FUTURE, this.position);
	}

	public final void requestPast(FetchTrigger trigger, FetchCallback callback) {

		synchronized (this) {

			if (this.presentLoading) {

				if (callback != null) {
					callback.onError(null);
				}
				return;
			}

			if (callback != null) {
				if (this.pastWaiters == null) {
					this.pastWaiters = new ArrayList<FetchCallback>();
				}
				this.pastWaiters.add(callback);
			}

			if (this.pastLoading) {
				return;
			}

			this.pastLoading = true;
		}

		this.fetch(trigger, FetchTarget.PAST, this.position);
	}

	protected abstract void fetch(FetchTrigger trigger, FetchTarget mode, String position);

	// Implementation

	protected final void handleResponse(FetchTarget mode, int purges, ResponseValues values) {

		// Parses before taking the lock; a parse failure goes through handleError, so the same
		// waiters get the error and the loading flag is reset.
		NPLog.d("Stream fetched");

		FeedResponse response = null;
		try {
			response = values.getObject(FeedResponse.class);
		} catch (ResponseException e) {
			NPLog.e("Stream fetch failed to parse response with error: " + e.getMessage());
			this.handleError(mode, purges, e);
			return;
		}

		ArrayList<FetchCallback> waiters = null;
		int postsCount = 0;

		synchronized (this) {

			// A load started before the last purge was answered then; its posts are dropped.
			if (purges != this.purges) {
				return;
			}

			// Present replaces the list and position outright, while future puts the new posts in
			// front and past appends them. Example: with current [a, b], a future reply [c] gives
			// [c, a, b] and a past reply [c] gives [a, b, c].
			switch (mode) {
			case PRESENT:
				waiters = this.presentWaiters;
				this.presentWaiters = null;
				this.stale = false;
				this.presentLoading = false;

				this.posts = response.getPosts();
				this.position = response.getPosition();
				break;
			case FUTURE:
				waiters = this.futureWaiters;
				this.futureWaiters = null;
				this.stale = false;
				this.futureLoading = false;

				if (response.getPosts() != null) {
					if (this.posts != null) {
						ArrayList<Post> combinedPost = new ArrayList<Post>();
						combinedPost.addAll(response.getPosts());
						combinedPost.addAll(this.posts);
						this.posts = combinedPost;
					} else {
						this.posts = response.getPosts();
					}
					// A reply with null posts leaves both the list and the cursor unchanged.
					this.position = response.getPosition();
				}
				break;
			case PAST:
				waiters = this.pastWaiters;
				this.pastWaiters = null;
				this.pastLoading = false;

				if (response.getPosts() != null) {
					if (this.posts != null) {
						ArrayList<Post> combinedPost = new ArrayList<Post>();
						combinedPost.addAll(this.posts);
						combinedPost.addAll(response.getPosts());
						this.posts = combinedPost;
						this.position = response.getPosition();
					} else {
						this.posts = response.getPosts();
						this.position = response.getPosition();
					}
				}
				break;
			}

			this.refreshInterval = response.getSettings().getAutoRefreshInterval();
			// Waiters get the count in this reply, not the new total; for example, 3 new posts on
			// a list of 10 report 3.
			postsCount = response.getPosts() != null ? response.getPosts().size() : 0;
		}

		if (waiters != null) {
			for (FetchCallback callback: waiters) {
				callback.onLoaded(postsCount);
			}
		}

		for (StreamListener listener : this.snapshotListeners()) {
			listener.onFetched();
		}
	}

	public final List<Post> getPosts() {

		return this.posts;
	}
	
	/**
	 * Ends the load for mode as handleResponse does, leaving the posts and position untouched, and
	 * passes the error to that load's waiters. A mismatched purge count drops the call.
	 */
	protected final void handleError(FetchTarget mode, int purges, Throwable error) {

		NPLog.e("Stream fetch failed with error: " + error.getMessage());

		ArrayList<FetchCallback> waiters = null;

		synchronized (this) {
			if (purges != this.purges) {
				return;
			}
			switch (mode) {
			case PRESENT:
				waiters = this.presentWaiters;
				this.presentWaiters = null;
				this.presentLoading = false;
				break;
			case FUTURE:
				waiters = this.futureWaiters;
				this.futureWaiters = null;
				this.futureLoading = false;
				break;
			case PAST:
				waiters = this.pastWaiters;
				this.pastWaiters = null;
				this.pastLoading = false;
				break;
			}
		}

		if (waiters != null) {
			for (FetchCallback callback: waiters) {
				callback.onError(error);
			}
		}
	}

	/**
	 * Interval from the last accepted reply, or -1 until one arrives.
	 */
	public final int getRefreshInterval() {
		return this.refreshInterval;
	}

	private int refreshInterval = -1;

	/**
	 * Sets the stale flag and tells listeners; it neither fetches nor clears the list.
	 */
	public final void invalidate() {

		this.stale = true;
		for (StreamListener listener : this.snapshotListeners()) {
			listener.onInvalidated();
		}
	}

	private boolean stale = true;

	// Private functions
	private void flushFutureWaiters() {

		// Cancels a running future load by clearing its flag and failing its waiters with
		// onError(null); it does nothing if no future load is running.
		ArrayList<FetchCallback> waiters = null;

		synchronized (this) {
			if (this.futureLoading) {
				this.futureLoading = false;
				waiters = this.futureWaiters;
				this.futureWaiters = null;
			}
		}

		if (waiters != null) {
			for (FetchCallback callback: waiters) {
				callback.onError(null);
			}
		}
	}

	/**
	 * Same as flushFutureWaiters, for the past load.
	 */
	private void flushPastWaiters() {

		ArrayList<FetchCallback> waiters = null;

		synchronized (this) {
			if (this.pastLoading) {
				this.pastLoading = false;
				waiters = this.pastWaiters;
				this.pastWaiters = null;
			}
		}

		if (waiters != null) {
			for (FetchCallback callback: waiters) {
				callback.onError(null);
			}
		}
	}

	/**
	 * Counts the purges; a handler keeps the count its load started with.
	 */
	private int purges = 0;

	/**
	 * Synchronized so a handler built on another thread reads the current count.
	 */
	final synchronized int getPurges() {
		return this.purges;
	}

	/**
	 * Marks the loads as not running and answers their waiters, so a late response is dropped.
	 */
	public final void purgePresent() {

		ArrayList<FetchCallback> waiters = null;

		synchronized (this) {
			// Incrementing first means every handler built before this call holds an older count.
			// For example, a load that started at count 2 is dropped once the purge makes it 3.
			this.purges++;
			if (this.presentLoading) {
				this.presentLoading = false;
				waiters = this.presentWaiters;
				this.presentWaiters = null;
			}
		}

		if (waiters != null) {
			for (FetchCallback callback: waiters) {
				callback.onError(null);
			}
		}

		// Future and past loads are cancelled too, so after a purge no load is marked running and
		// the next request starts a fresh fetch.
		this.flushFutureWaiters();
		this.flushPastWaiters();
	}

	/**
	 * Empties the list and position but leaves waiters and loading flags alone; the event handlers
	 * call purgePresent first. Listeners then get onReset.
	 */
	public final void clear() {

		synchronized (this) {
			this.posts = null;
			this.position = null;
		}

		for (StreamListener listener : this.snapshotListeners()) {
			listener.onReset();
		}
	}
}
