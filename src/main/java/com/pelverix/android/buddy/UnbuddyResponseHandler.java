/*
 * Handles the reply to a remove call started by UnbuddyCallback. On success it refetches the
 * profile, then drops the user from the part of BuddyManager's cache named by the status the
 * caller passed in, not by a lookup, and reports true; a failure only reports false.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

final class UnbuddyResponseHandler extends ApiCallback {

    final UnbuddyCallback parent;

    UnbuddyResponseHandler(final UnbuddyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to send unbuddy request to user - " + this.parent.buddyId + ".");
        if (this.parent.callback != null) {
            this.parent.callback.onResult(false);
        }
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("unbuddy request to user - " + this.parent.buddyId + " send successfully.");
        UserProfileManager.getInstance().fetchUserProfile();

        final BuddyManager manager = this.parent.manager;
        final String buddyId = this.parent.buddyId;
        final BuddyManager.RelationStatus status = this.parent.status;

        // An outgoing request lives only in pendingOutgoing, so this branch edits that set and
        // leaves buddyData and its event alone.
        if (status == BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST) {
            if (manager.pendingOutgoing != null) {
                manager.pendingOutgoing.remove(buddyId);
            }
        } else {
            // Both lists are copied so the BuddyList in place is not edited; with status APPROVED,
            // buddies [u1, u3] and buddyId u1 give [u3], and the requests stay as they were.
            final List<BuddyItem> newBuddies = new ArrayList<BuddyItem>(manager.buddyData.buddies);
            final List<BuddyRequest> newRequests = new ArrayList<BuddyRequest>(manager.buddyData.requests);

            if (status == BuddyManager.RelationStatus.APPROVED) {
                final BuddyItem targetBuddy = manager.buddyData.findBuddy(buddyId);
                if (targetBuddy != null) {
                    // remove goes by equals, so the first item with the same userId is dropped.
                    newBuddies.remove(targetBuddy);
                }
            } else if (status == BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST) {
                final BuddyRequest targetRequest = manager.buddyData.findRequest(buddyId);
                if (targetRequest != null) {
                    newRequests.remove(targetRequest);
                }
            }

            // The rebuilt lists replace the cache, and this posts BuddiesChangedEvent even when nothing was
            // removed.
            final BuddyList newBuddyData = new BuddyList(newRequests, newBuddies);
            manager.updateBuddyData(newBuddyData);
        }

        if (this.parent.callback != null) {
            this.parent.callback.onResult(true);
        }
    }
}
