/*
 * Handles a tap on a stream footer's challenge button by logging an analytics event and then
 * asking the listener, if one is set, to challenge the post's author.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class ChallengeClickListener implements View.OnClickListener {
	final FooterHolder footer;
	final StreamAdapter.StreamItemListener listener;
	
	ChallengeClickListener(FooterHolder footer, StreamAdapter.StreamItemListener listener) {
		this.footer = footer;
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_STREAM_TAPPED_CHALLENGE");
		if (listener != null) {
			// footer.item is read at tap time, so the user id comes from whatever post the footer
			// was last bound to.
			listener.challengeBuddy(footer.item.getUserId());
		}
	}
}
