/*
 * First step in filling the user buddies dialog. It receives the fetched buddy list, then asks for
 * the relation status of all those users in one call, and BuddyListStatusCallback builds the rows
 * from both.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.buddy.BuddyManager;

import java.util.ArrayList;
import java.util.List;

final class BuddiesLoadCallback implements BuddyManager.BuddyListCallback {

    final UserBuddiesFragment fragment;

    BuddiesLoadCallback(final UserBuddiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final List<BuddyItem> buddies) {
        // A null list means the fetch failed; the listener on the OK button closes the whole
        // dialog.
        if (buddies == null) {

            fragment.showOkMessage(R.string.np__string_service_player_buddies_failed_to_fetch_error_key, new FetchErrorDismissListener(this));
            fragment.hideProgress();

        } else {
            // An empty list needs no status lookup, so progress is hidden here; otherwise
            // BuddyListStatusCallback hides it.
            if (!buddies.isEmpty()) {
                final ArrayList<String> userIds = new ArrayList<String>(buddies.size());
                for (final BuddyItem item : buddies) {
                    userIds.add(item.getUserId());
                }
                BuddyManager.getInstance().fetchBuddyStatuses(userIds, new BuddyListStatusCallback(this, buddies));
            } else {
                fragment.hideProgress();
            }
        }
    }
}
