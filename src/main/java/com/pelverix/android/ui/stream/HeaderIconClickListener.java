/*
 * Opens the post author's profile when the header picture is tapped, after logging the generic
 * header-tap event and the picture-specific one.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.Post;

final class HeaderIconClickListener implements View.OnClickListener {
	final HeaderHolder header;
	final StreamAdapter.StreamItemListener listener;
	final Post item;
	
	HeaderIconClickListener(HeaderHolder header, StreamAdapter.StreamItemListener listener, Post item) {
		this.header = header;
		this.listener = listener;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// The first event is shared with HeaderTitleClickListener, and the second tells the
		// picture apart from the title.
		EventTracker.trackEvent("NPA_STREAM_TAP_HEADER");
		EventTracker.trackEvent("NPA_STREAM_TAP_HEADER_ICON");
		listener.openProfile(item.getUserId());
	}
}
