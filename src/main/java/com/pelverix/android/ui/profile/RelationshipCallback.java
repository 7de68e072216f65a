/*
 * Applies the looked-up relationship to the opponent profile. It stores the status for the
 * profile's user, restyles the add-buddy button to match, and re-enables it.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.buddy.BuddyManager;

import java.util.Map;

/**
 * Updating the buddy status of the profile.
 */
final class RelationshipCallback implements BuddyManager.StatusMapCallback {

	final OpponentProfileDialog dialog;
	final String userId;
	
	RelationshipCallback(final OpponentProfileDialog dialog, final String userId) {
		this.dialog = dialog;		
		this.userId = userId;
	}
	
	@Override
	public void onResult(final Map<String, BuddyManager.RelationStatus> result) {
        
        // A null map, or one without this user, keeps the previous buddyStatus; that starts as
        // UNAVAILABLE, which gives the add-buddy setup.
        if (result != null && result.containsKey(this.userId)) {
            this.dialog.buddyStatus = result.get(this.userId); 
        }
        
        if (this.dialog.buddyStatus == BuddyManager.RelationStatus.APPROVED) {
        	this.dialog.setupUnbuddyButton(this.dialog.addBuddyButton);
        } else if (this.dialog.buddyStatus == BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST) {
        	this.dialog.setupCancelRequestButton(this.dialog.addBuddyButton);
        } else {
        	// Any status other than APPROVED or PENDING_OUTGOING_REQUEST gets the add-buddy setup.
        	this.dialog.setupAddBuddyButton(dialog.addBuddyButton);                   		
        }
        this.dialog.addBuddyButton.setEnabled(true);		
	}	
}
