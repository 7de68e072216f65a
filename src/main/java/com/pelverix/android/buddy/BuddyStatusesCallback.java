/*
 * Turns the cached buddy data into a relation map for fetchBuddyStatuses once its fetch reports.
 * Each requested id is checked against BuddyManager's buddies, incoming requests and outgoing id
 * set, and the map goes to the caller's callback.
 */
package com.pelverix.android.buddy;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class BuddyStatusesCallback implements BuddyManager.FetchCallback {

    final BuddyManager manager;

    final List buddyIds;

    final BuddyManager.StatusMapCallback callback;

    BuddyStatusesCallback(final BuddyManager manager, final List buddyIds, final BuddyManager.StatusMapCallback callback) {
        this.manager = manager;
        this.buddyIds = buddyIds;
        this.callback = callback;
    }

    @Override
    public final void onFetched(final boolean isSuccess) {
        // A failed fetch yields this map empty rather than null, and the callback is invoked in
        // every case, so it must not be null.
        final Map<String, BuddyManager.RelationStatus> statuses = new Hashtable<String, BuddyManager.RelationStatus>();

        if (isSuccess) {
            for (final String userId : (List<String>)this.buddyIds) {
                BuddyManager.RelationStatus relationStatus = BuddyManager.RelationStatus.UNAVAILABLE;

                if (this.manager.buddyData != null) {
                    if (this.manager.buddyData.findBuddy(userId) != null) {
                        relationStatus = BuddyManager.RelationStatus.APPROVED;
                    } else if (this.manager.buddyData.findRequest(userId) != null) {
                        relationStatus = BuddyManager.RelationStatus.PENDING_INCOMING_REQUEST;
                    } else if (this.manager.pendingOutgoing != null && this.manager.pendingOutgoing.contains(userId)) {
                        relationStatus = BuddyManager.RelationStatus.PENDING_OUTGOING_REQUEST;
                    }
                }

                // Ids with no relation are left out, so for ids [a, b] where only a is a buddy the
                // result is {a=APPROVED}.
                if (relationStatus != BuddyManager.RelationStatus.UNAVAILABLE) {
                    statuses.put(userId, relationStatus);
                }
            }
        }

        this.callback.onResult(statuses);
    }
}
