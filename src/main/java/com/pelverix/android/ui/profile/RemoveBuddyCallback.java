package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

@SuppressWarnings("synthetic-access")
final class RemoveBuddyCallback implements BuddyManager.BooleanCallback {
	
	final CancelRequestConfirmListener parent;
	
	RemoveBuddyCallback(CancelRequestConfirmListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Progress is hidden on both outcomes, so a failure leaves no spinner behind.
		parent.parent.profile.hideProgress();
		if (result) {
			// The button is reset before the status changes, and the status is left untouched on
			// failure.
			parent.parent.profile.setupAddBuddyButton(parent.parent.button);
			parent.parent.profile.buddyStatus = BuddyManager.RelationStatus.UNAVAILABLE;
		} else {
			parent.parent.profile.showMessage(R.string.np__string_service_opponent_profile_cancel_outgoing_add_buddy_failed_error_key);
		}
	}
}
