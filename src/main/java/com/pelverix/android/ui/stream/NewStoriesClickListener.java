/*
 * Handles a tap on the new-stories banner: it logs the tap, hides the banner and posts a
 * ScrollToTopRunnable to the list, so the scroll runs from the list's message queue after this
 * click.
 */
package com.pelverix.android.ui.stream;

import android.annotation.SuppressLint;
import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class NewStoriesClickListener implements android.view.View.OnClickListener {
	
	final GamestreamFragment fragment;
	
	NewStoriesClickListener(final GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		EventTracker.trackEvent("NPA_STREAM_NEW_STORIES_PRESSED");
		
		this.fragment.newStoriesView.setVisibility(View.GONE);
		
		// Scroll back to the top
		this.fragment.listView.post(new ScrollToTopRunnable(this));
	}
}
