/*
 * Starts removal of an existing buddy from the opponent profile. The tap logs two events and shows
 * a confirmation alert. Its action goes to RemoveBuddyConfirmListener and its cancel to
 * RemoveBuddyCancelListener, and both reach the dialog and button through this listener.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.open.ui.NPButton;

/**
 * When user wants to remove a buddy.
 */
final class RemoveBuddyClickListener implements View.OnClickListener {

	final OpponentProfileDialog dialog;
	final NPButton button;
	
	RemoveBuddyClickListener(final OpponentProfileDialog dialog, final NPButton button) {
		this.dialog = dialog;
		this.button = button;
	}
		
	@Override
	public void onClick(final View v) {
		EventTracker.trackEvent("NPA_OPPONENT_REMOVE_BUDDY_PRESSED");
		
		EventTracker.trackEvent("NPA_OPPONENT_ABOUT_TO_UNBUDDY_ALERT_DISPLAYED");
		this.dialog.showAlertWithActionAndCancel(R.string.np__string_service_opponent_profile_remove_buddy_alert_message_key, 
				R.string.np__string_service_opponent_profile_remove_buddy_alert_action_key,
				R.string.np__string_service_general_button_cancel_key, 
				new RemoveBuddyConfirmListener(this),
				new RemoveBuddyCancelListener(this));
	}
}
