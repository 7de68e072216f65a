/*
 * Handles the server reply to an approve call made by ApproveBuddyCallback. A failure only reports
 * false. On success it works out the cached relation with the user, edits BuddyManager's cached
 * lists to match, asks UserProfileManager to refetch the profile and reports true. The cache edit
 * relies on buddyData and pendingOutgoing as the last fetch left them.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;

import java.util.ArrayList;
import java.util.List;

final class ApproveBuddyResponseHandler extends ApiCallback {

    final ApproveBuddyCallback parent;

    ApproveBuddyResponseHandler(final ApproveBuddyCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to send approve buddy request of user - " + this.parent.buddyId + ".");
        if (this.parent.callback != null) {
            this.parent.callback.onResult(false);
        }
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("approve buddy request of user - " + this.parent.buddyId + " send successfully.");

        final BuddyManager manager = this.parent.manager;

        final String buddyId = this.parent.buddyId;
        // Checks run in the order buddy, incoming request, outgoing request, and the first match
        // wins; with buddyData null, as after a failed fetch or a sign-out, the status stays
        // UNAVAILABLE.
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
				// The id is recorded only when a fetch has already created the set; the set is
				// never created here.
				manager.pendingOutgoing.add(buddyId);
			}
		} else if (status == BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST) {
			final BuddyRequest targetRequest = manager.buddyData.findRequest(buddyId);
			if (targetRequest != null) {
				// The lists are copied and the copies edited, then swapped in whole; for example,
				// requests [r(u1), r(u2)], buddies [b(u3)] and buddyId u1 give requests [r(u2)]
				// and buddies [u1, u3].
				final List<BuddyRequest> validRequests = new ArrayList<BuddyRequest>(manager.buddyData.requests);
				validRequests.remove(targetRequest);

				final List<BuddyItem> newBuddies = new ArrayList<BuddyItem>(manager.buddyData.buddies);
				final BuddyItem userDetails = targetRequest.getUserDetails();

				newBuddies.add(0, new BuddyItem(userDetails.getUserId(), userDetails.getName(), userDetails.getCountryCode(), userDetails.getImageUrl()));

				final BuddyList newBuddyData = new BuddyList(validRequests, newBuddies);
				manager.updateBuddyData(newBuddyData);
			}
		}
		UserProfileManager.getInstance().fetchUserProfile();

        if (this.parent.callback != null) {
            this.parent.callback.onResult(true);
        }
    }
}
