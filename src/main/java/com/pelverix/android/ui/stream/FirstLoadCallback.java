/*
 * Handles the result of the stream's first-page request. Both outcomes log an analytics event and
 * stop the pull-to-refresh indicator; a successful load also clears the fragment's endReached
 * flag, so scrolling can trigger load-more again.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.StreamBase;

final class FirstLoadCallback implements StreamBase.FetchCallback {
	
	final StreamFragmentBase fragment;
	
	FirstLoadCallback(StreamFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(int loadedCount) {
		
		EventTracker.trackEvent("NPA_STREAM_FIRST_LOADING_DONE_SUCCEED");
		
		this.fragment.hideRefresh();
		
		// New items are coming in, reset the end reached flag
		this.fragment.endReached = false;
	}
	
	@Override
	public void onError(Throwable throwable) {
		
		EventTracker.trackEvent("NPA_STREAM_FIRST_LOADING_DONE_FAILED");
		
		this.fragment.hideRefresh();
	}
}
