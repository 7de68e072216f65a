/*
 * Runs once all three list requests started by fetchBuddies have settled, and turns their results
 * into BuddyManager's cache. It either reports failure, or builds a BuddyList from the incoming
 * requests and buddies, rebuilds the outgoing id set, marks the cache fetched and reports success.
 * Listeners are notified on the UI thread through NotifyListenersTask, and fetching is cleared so
 * a later fetchBuddies can start.
 */
package com.pelverix.android.buddy;

import java.util.List;
import java.util.TreeSet;

final class FetchAllBuddiesCallback implements bolts.Continuation {

    final BuddyManager manager;

    final List promises;

    final bolts.Task incomingRequestsTask;

    final bolts.Task buddiesTask;

    final bolts.Task outgoingRequestsTask;

    FetchAllBuddiesCallback(final BuddyManager manager, final List promises, final bolts.Task incomingRequestsTask, final bolts.Task buddiesTask, final bolts.Task outgoingRequestsTask) {
        this.manager = manager;
        this.promises = promises;
        this.incomingRequestsTask = incomingRequestsTask;
        this.buddiesTask = buddiesTask;
        this.outgoingRequestsTask = outgoingRequestsTask;
    }

    @Override
    public final Object then(final bolts.Task allTasks) {
        // A fetch that a SignedOutEvent dropped leaves the state to the fetch after it.
        if (this.promises != this.manager.fetchPromises) {
            return null;
        }

        // Check if one of the fetch operations failed.
        for (final bolts.Task fetchTask : (List<bolts.Task>)this.promises) {
            // One faulted or cancelled request fails the whole fetch; the other two results are
            // dropped and buddyData stays null.
            if (fetchTask.isFaulted() || fetchTask.isCancelled()) {
                bolts.Task.call(new NotifyListenersTask(this.manager, false), bolts.Task.UI_THREAD_EXECUTOR);
                this.manager.fetching = false;
                this.manager.buddyData = null;
                return null;
            }
        }

        // Create the buddies list object.
        final BuddyList buddyData = new BuddyList((List)this.incomingRequestsTask.getResult(), (List)this.buddiesTask.getResult());

        // Keep the list of outgoing requests.
        final List requests = (List)this.outgoingRequestsTask.getResult();

        // A null outgoing list leaves pendingOutgoing as it was; otherwise the set is rebuilt from
        // scratch, sorted and without duplicates because it is a TreeSet.
        if (requests != null) {
            if (this.manager.pendingOutgoing == null) {
                this.manager.pendingOutgoing = new TreeSet<String>();
            } else {
                this.manager.pendingOutgoing.clear();
            }

            for (final BuddyRequest requestItem : (List<BuddyRequest>)requests) {
                final BuddyItem userDetails = requestItem.getUserDetails();
                // Requests without user details are skipped.
                if (userDetails != null) {
                    this.manager.pendingOutgoing.add(userDetails.getUserId());
                }
            }
        }

        this.manager.updateBuddyData(buddyData);
        this.manager.fetched = true;
        // Later non-forced fetches use this cache until allowFetch or SignedOutEvent resets it.
        this.manager.canFetch = false;

        // Scheduled after the cache fields are set, so listeners run with buddyData,
        // pendingOutgoing and fetched already updated.
        bolts.Task.call(new NotifyListenersTask(this.manager, true), bolts.Task.UI_THREAD_EXECUTOR);
        this.manager.fetching = false;
        return null;
    }
}
