package com.pelverix.android.ui.buddies;

import java.util.ArrayList;

import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.buddy.BuddyList;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.buddy.BuddyRequest;

/**
 * Rebuilds the buddies tab after a fetch and always clears the refresh state, on success or
 * failure.
 */
final class RefreshCallback implements BuddyManager.FetchCallback {

    final boolean isSilent;
    final BuddiesFragment fragment;

    RefreshCallback(final BuddiesFragment fragment, final boolean isSilent) {
        this.fragment = fragment;
        this.isSilent = isSilent;
    }

    @Override
    public final void onFetched(final boolean result) {
        // A failed fetch leaves the current rows untouched.
        if (result) {
            // Convert to list adapter items.
            final BuddyList buddiesList = BuddyManager.getInstance().getBuddyData();
            // No data after a successful fetch empties the list.
            if (buddiesList != null) {

                // Populate the buddies data.
                final ArrayList<BuddyListRow> buddies = new ArrayList<BuddyListRow>();
                if (buddiesList.buddies != null) {
                    // The buddies field holds the buddy rows, which come first.
                    for (final BuddyItem buddy : buddiesList.buddies) {
                        buddies.add(new BuddyPlayRow(buddy, fragment.buddyActionListener));
                    }
                }
                // Buddies replace the rows and requests are added to them; the adapter's sort puts
                // pending requests on top, newest first.
                fragment.adapter.setItems(buddies);

                // Populate the pending requests data.
                final ArrayList<BuddyListRow> requests = new ArrayList<BuddyListRow>();
                if (buddiesList.requests != null) {
                    // The requests field holds the pending requests, each with the accept listener.
                    for (final BuddyRequest request : buddiesList.requests) {
                        requests.add(new BuddyRequestRow(request, fragment.requestActionListener));
                    }
                }
                fragment.adapter.prependItems(requests);
            } else {
                fragment.adapter.clear();
            }
        }
        // Reached on every path, so the swipe spinner never hangs and refreshing is always
        // cleared.
        fragment.refreshLayout.setRefreshing(false);
        // Clearing this lets the next refresh through.
        fragment.refreshing = false;

        // If this refresh isn't silent, hide the current progress.
        if (!isSilent) {
            // Matches refreshBuddies, which shows progress only for non-silent calls.
            fragment.hideProgress();
        }
    }
}
