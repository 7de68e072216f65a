/*
 * Runs when the cancel-request alert is confirmed: it logs the press, shows progress and asks
 * BuddyManager to change the status for the opponent's user ID.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.analytics.EventTracker;

final class CancelRequestConfirmListener implements OnClickListener {
	
	final CancelBuddyRequestListener cancelListener;
	
	CancelRequestConfirmListener(CancelBuddyRequestListener cancelListener) {
		this.cancelListener = cancelListener;
	}
	
	@Override
	public final void onClick(View v) {
		// Runs only after the user confirms. The progress indicator stays up until
		// CancelRequestResultListener hides it.
		EventTracker.trackEvent("NPA_OPPONENT_REMOVE_BUDDY_PRESSED");
		cancelListener.profile.showProgress(R.string.np__string_service_status_loading_label_key);
		// The current status is passed as read at confirm time; the profile's status field is only
		// updated afterwards, by the result listener, on success.
		BuddyManager.getInstance().changeBuddyStatus(cancelListener.profile.getUserDetails().userId, cancelListener.profile.buddyStatus, new CancelRequestResultListener(this));
	}
}
