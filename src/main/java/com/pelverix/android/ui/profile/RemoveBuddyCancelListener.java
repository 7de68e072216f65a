/*
 * Cancel action of the unbuddy confirmation alert. It only logs that the alert was cancelled,
 * leaving the buddy status and button unchanged.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Cancel remove buddy.
 */
final class RemoveBuddyCancelListener implements View.OnClickListener {

	final RemoveBuddyClickListener clickListener;
	
	RemoveBuddyCancelListener(final RemoveBuddyClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onClick(final View v) {
		EventTracker.trackEvent("NPA_OPPONENT_ABOUT_TO_UNBUDDY_ALERT_CANCELLED");
	}
}
