/*
 * Handles the reply to an add-buddy call started by SendBuddyRequestCallback. On success it
 * derives the cached relation with the user and brings BuddyManager's cache in line: no change for
 * a buddy or an existing outgoing request, the id added to pendingOutgoing when there is no
 * relation, and the incoming request turned into a buddy when that user had already asked. It then
 * asks UserProfileManager to refetch the profile and reports true; a failure only reports false.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

final class SendBuddyRequestHandler extends ApiCallback {

    final SendBuddyRequestCallback parent;

    SendBuddyRequestHandler(final SendBuddyRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to send buddy request to user - " + this.parent.buddyId + ".");
        if (this.parent.callback != null) {
            this.parent.callback.onResult(false);
        }
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("Buddy request to user - " + this.parent.buddyId + " send successfully.");

        final BuddyManager manager = this.parent.manager;

        final String buddyId = this.parent.buddyId;
        // Checks go buddy, incoming request, outgoing request, and the first match wins; a null
        // buddyData, as after a failed fetch or a sign-out, leaves UNAVAILABLE.
        BuddyManager.RelationStatus status = BuddyManager.RelationStatus.UNAVAILABLE;

        if (manager.buddyData != null) {
            if (manager.buddyData.findBuddy(buddyId) != null) {
                status = BuddyManager.RelationStatus.APPROVED;
            } else if (manager.buddyData.findRequest(buddyId) != null) {
                status = BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST;
            } else if ((manager.pendingOutgoing!= null) && manager.pendingOutgoing.contains(buddyId)) {
                status = BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST;
            }
        }


		if ((status == BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST) || (status == BuddyManager.RelationStatus.APPROVED)) {
			// Do nothing.
		} else if (status == BuddyManager.RelationStatus.UNAVAILABLE) {
			if (manager.pendingOutgoing != null) {
				// Skipped when no fetch has created the set yet, so the request is then not
				// recorded locally.
				manager.pendingOutgoing.add(buddyId);
			}
		} else if (status == BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST) {
			final BuddyRequest targetRequest = manager.buddyData.findRequest(buddyId);
			if (targetRequest != null) {
				final List<BuddyRequest> validRequests = new ArrayList<BuddyRequest>(manager.buddyData.requests);
				validRequests.remove(targetRequest);

				final List<BuddyItem> newBuddies = new ArrayList<BuddyItem>(manager.buddyData.buddies);
				final BuddyItem userDetails = targetRequest.getUserDetails();

				// The new buddy goes to index 0 and is built through the public constructor, so
				// isJustAcceptedRequest is false for it; for example, buddies [u3] with buddyId u1
				// become [u1, u3].
				newBuddies.add(0, new BuddyItem(userDetails.getUserId(), userDetails.getName(), userDetails.getCountryCode(), userDetails.getImageUrl()));

				final BuddyList newBuddyData = new BuddyList(validRequests, newBuddies);
				// A new BuddyList replaces the cached one instead of being edited in place, and
				// this posts BuddiesChangedEvent.
				manager.updateBuddyData(newBuddyData);
			}
		}
		UserProfileManager.getInstance().fetchUserProfile();

        if (this.parent.callback != null) {
            this.parent.callback.onResult(true);
        }
    }
}
