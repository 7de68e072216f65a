/*
 * Confirms buddy removal: logs the approval, shows a loading indicator, and asks BuddyManager to
 * change the status of the profile's user, with RemoveBuddyResultListener handling the outcome.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;

/**
 * Confirming remove buddy.
 */
final class RemoveBuddyConfirmListener implements View.OnClickListener {

	final RemoveBuddyClickListener clickListener;
	
	RemoveBuddyConfirmListener(final RemoveBuddyClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onClick(final View v) {
		EventTracker.trackEvent("NPA_OPPONENT_ABOUT_TO_UNBUDDY_ALERT_APPROVED");
       
		this.clickListener.dialog.showProgress(R.string.np__string_service_status_loading_label_key);
		// Passes the dialog's current buddyStatus, normally APPROVED, since RelationshipCallback
		// sets up the unbuddy button for that status.
		BuddyManager.getInstance().changeBuddyStatus(
				this.clickListener.dialog.getUserDetails().userId, 
				this.clickListener.dialog.buddyStatus, 
				new RemoveBuddyResultListener(this));
	}
}
