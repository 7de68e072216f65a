/*
 * Handles a tap on a post's picture by logging a stream tap event and asking the row listener to
 * show, full size, the image URL that was captured when the row was bound.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class ContentClickListener implements View.OnClickListener {
	
	final ContentHolder holder;
	final StreamAdapter.StreamItemListener listener;
	final String url;
	
	ContentClickListener(final ContentHolder holder,
						  final StreamAdapter.StreamItemListener listener,
						  final String url) {
		this.holder = holder;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		
		EventTracker.trackEvent("NPA_STREAM_TAP_EVENT");
		
		this.listener.showFullImage(url);
	}
}
