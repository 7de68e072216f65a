/*
 * Handles the result of an add-buddy request for the opponent profile. On success it advances the
 * stored relation status, rebuilds the button for that status and queues a notification toast. On
 * failure it shows an error and leaves the status alone.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.open.ui.NPButton;

final class AddBuddyCallback implements BuddyManager.BooleanCallback {
	
	final OpponentProfileDialog profile;
	final NPButton button;
	
	AddBuddyCallback(OpponentProfileDialog profile, NPButton button) {
		this.profile = profile;
		this.button = button;
	}
	
	@Override
	public final void onResult(boolean result) {
		// Progress is hidden first, for both outcomes.
		profile.hideProgress();
		if (result) {
			// Accepting an incoming request makes the pair buddies, while a fresh add from
			// UNAVAILABLE becomes an outgoing request; other statuses are kept.
			if (profile.buddyStatus == BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST) {
				profile.buddyStatus = BuddyManager.RelationStatus.APPROVED;
			} else if (profile.buddyStatus == BuddyManager.RelationStatus.UNAVAILABLE) {
				profile.buddyStatus = BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST;
			}
			// The button follows the new status, as RelationshipCallback sets it.
			if (profile.buddyStatus == BuddyManager.RelationStatus.APPROVED) {
				profile.setupUnbuddyButton(button);
			} else if (profile.buddyStatus == BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST) {
				profile.setupCancelRequestButton(button);
			} else {
				profile.setupAddBuddyButton(button);
			}
			// The notification is queued on the UI thread instead of being shown inline.
			bolts.Task.call(new AddBuddyNotifier(this), bolts.Task.UI_THREAD_EXECUTOR);
		} else {
			profile.showMessage(R.string.np__string_service_oponent_profile_status_failed_to_add_buddy_label_key);
		}		
	}
}
