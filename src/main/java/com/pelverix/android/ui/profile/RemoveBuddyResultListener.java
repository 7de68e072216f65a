/*
 * Handles the removal result, and the loading indicator is always hidden. Success turns the button
 * back into an add-buddy button and resets buddyStatus to UNAVAILABLE. Failure shows an error
 * message and leaves both as they were.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

/**
 * Getting the result.
 */
final class RemoveBuddyResultListener implements BuddyManager.BooleanCallback {

	final RemoveBuddyConfirmListener confirmListener;
	
	RemoveBuddyResultListener(final RemoveBuddyConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	@Override
	public void onResult(final boolean success) {
		
		this.confirmListener.clickListener.dialog.hideProgress();
		
		if (success) {
			this.confirmListener.clickListener.dialog.setupAddBuddyButton(confirmListener.clickListener.button);
			this.confirmListener.clickListener.dialog.buddyStatus = BuddyManager.RelationStatus.UNAVAILABLE;
		} else {
			this.confirmListener.clickListener.dialog.showMessage(
					R.string.np__string_service_oponent_profile_status_failed_to_remove_buddy_label_key);            					
		}				
	}	
}
