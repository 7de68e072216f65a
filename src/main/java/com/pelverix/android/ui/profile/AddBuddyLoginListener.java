/*
 * Receives the result of the add-buddy action dialog shown to a signed-out user. Only a positive
 * result sends the request, using the dialog and button held by the originating click listener.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

/**
 * When clicking add buddy, if not registered.
 */
final class AddBuddyLoginListener implements ActionDialogs.ActionDialogCallback {

	final AddBuddyClickListener clickListener;
	
	AddBuddyLoginListener(final AddBuddyClickListener clickListener) {
		this.clickListener = clickListener;		
	}
	
	@Override
	public void onResult(final int result) {
		if (result == DialogResults.POSITIVE) {
			clickListener.dialog.sendBuddyRequest(clickListener.button);
		}
	}
}
