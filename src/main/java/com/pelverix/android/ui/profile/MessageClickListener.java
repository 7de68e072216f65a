/*
 * Handles taps on the opponent profile's message button by recording an analytics event.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Tapping the message.
 */
final class MessageClickListener implements View.OnClickListener {

	final OpponentProfileDialog dialog;
	
	MessageClickListener(final OpponentProfileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		EventTracker.trackEvent("NPA_OPPONENT_MESSAGES_PRESSED");		
	}	
}
