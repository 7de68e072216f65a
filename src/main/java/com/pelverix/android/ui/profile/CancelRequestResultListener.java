/*
 * Finishes a cancel-request call. It always hides progress; on success it restores the add-buddy
 * button and sets the status to UNAVAILABLE, and on failure it shows an error and keeps the
 * status.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

final class CancelRequestResultListener implements BuddyManager.BooleanCallback {
	
	final CancelRequestConfirmListener confirmListener;
	
	CancelRequestResultListener(CancelRequestConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	@Override
	public final void onResult(boolean result) {
		confirmListener.cancelListener.profile.hideProgress();
		if (result) {
			confirmListener.cancelListener.profile.setupAddBuddyButton(confirmListener.cancelListener.button);
			// UNAVAILABLE is the status from which AddBuddyCallback moves to an outgoing request.
			confirmListener.cancelListener.profile.buddyStatus = BuddyManager.RelationStatus.UNAVAILABLE;
		} else {
			confirmListener.cancelListener.profile.showMessage(R.string.np__string_service_opponent_profile_cancel_outgoing_add_buddy_failed_error_key);
		}
	}
}
