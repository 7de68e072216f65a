/*
 * Asks for confirmation before cancelling an outgoing buddy request: a click opens an alert whose
 * action button runs CancelRequestConfirmListener.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelverix.android.R;
import com.pelverix.android.open.ui.NPButton;

/**
 * 
 * Listens to cancel buddy request actions
 *
 */
final class CancelBuddyRequestListener implements OnClickListener {
	
	/**
	 * Kept so the result listener, reached through the confirm listener, can turn this button back
	 * into an add-buddy button.
	 */
	final NPButton button;
	final OpponentProfileDialog profile;
	
	CancelBuddyRequestListener(OpponentProfileDialog profile, NPButton button) {
		this.profile = profile;
		this.button = button;
	}	
	
	@Override
	public final void onClick(View v) {
		profile.showAlertWithAction(
								R.string.np__string_service_opponent_profile_cancel_outgoing_add_buddy_request_alert_message_key,
								R.string.np__string_service_opponent_profile_cancel_outgoing_add_buddy_request_alert_action_key,
								R.string.np__string_service_general_button_cancel_key,
								new CancelRequestConfirmListener(this));
	}
}
