package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.StreamBase;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.open.NPLog;

/**
 * Handles each poll result: keeps the scroll position when items are prepended and applies the
 * server's refresh interval.
 */
final class StreamUpdateCallback implements StreamBase.FetchCallback {
	
	final GamestreamFragment fragment;
	
	StreamUpdateCallback(GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(int updatedItemsCount) {
		// Counts of zero or less change nothing in the list, but the interval check below still
		// runs.
		if (updatedItemsCount > 0) {
	    	// Prepend.
	    	
	    	if (this.fragment.adapter != null) {

	    		// Try to keep list position
	            int index = this.fragment.listView.getFirstVisiblePosition() + updatedItemsCount;
	            View v = this.fragment.listView.getChildAt(0);
	            int top = (v == null) ? 0 : v.getTop();
	            this.fragment.listView.setSelectionFromTop(index, top);
	            
	            // Indicate more stories
	    		EventTracker.trackEvent("NPA_STREAM_NEW_STORIES_DISPLAYED");
	    		this.fragment.newStoriesView.setVisibility(View.VISIBLE);
	    	}
		}
		
    	// Apply any refresh time updates.
    	int updateInterval = GeneralStream.getInstance().getRefreshInterval();
    	// The timer restarts only when the interval changes, so one server value does not reset
    	// the schedule on every poll. Until a response sets one, the interval is -1 and the
    	// current schedule stays.
    	if (updateInterval > 0 && this.fragment.updateIntervalSeconds != updateInterval) {
    		this.fragment.updateIntervalSeconds = updateInterval;
	    	this.fragment.startUpdateTimer();
    	}
	}
	
	@Override
	public void onError(Throwable throwable) {
		
		// Background update failed; stop polling.
		NPLog.e("Periodic stream update failed: " + throwable);
		// A single failure ends polling until onStart or a later interval change restarts it.
		this.fragment.stopUpdateTimer();
	}
}
