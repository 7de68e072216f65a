/*
 * Handles a tap on the opponent's add-buddy button. It logs the press with the signed-in state. A
 * signed-in user's buddy request is sent at once. A signed-out user first sees the add-buddy
 * action dialog, and AddBuddyLoginListener sends the request on a positive result.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

/**
 * Clicked add buddy on opponent page.
 */
final class AddBuddyClickListener implements View.OnClickListener {

	final OpponentProfileDialog dialog;
	final NPButton button;
	
	AddBuddyClickListener(final OpponentProfileDialog dialog, final NPButton button) {
		this.dialog = dialog;
		this.button = button;
	}
	
	@Override
	public void onClick(final View v) {
		
		EventTracker.trackWithParam("NPA_OPPONENT_ADD_BUDDY_PRESSED", "isSignedIn", String.valueOf(SessionManager.getInstance().isSignedIn()));
		
		if (SessionManager.getInstance().isSignedIn()) {
			dialog.sendBuddyRequest(button);
		} else {
			ActionDialogs.show(ActionDialogs.ActionDialogType.ADD_BUDDY, dialog, new AddBuddyLoginListener(this));
		}		
	}	
}
