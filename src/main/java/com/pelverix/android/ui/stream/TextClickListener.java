/*
 * Logs an analytics event when a stream post's text is tapped, and does nothing else.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class TextClickListener implements View.OnClickListener {
	final TextHolder holder;
	
	TextClickListener(TextHolder holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_STREAM_TAP_EVENT");
	}
}
