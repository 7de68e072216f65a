/*
 * Turns the fetched user buddies and their relation statuses into BuddyListItem rows. It keeps the
 * order of the fetched list, hands the rows to the dialog's adapter and ends the progress started
 * by loadBuddies.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.profile.UserProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BuddyListStatusCallback implements BuddyManager.StatusMapCallback {

    final BuddiesLoadCallback parent;
    final List<BuddyItem>    buddies;

    BuddyListStatusCallback(final BuddiesLoadCallback parent, final List<BuddyItem> buddies) {
        this.parent = parent;
        this.buddies = buddies;
    }

    @Override
    public final void onResult(final Map<String, BuddyManager.RelationStatus> statusMap) {
        final ArrayList<BuddyListItem> items = new ArrayList<BuddyListItem>();
        // Get the current user id.
        final UserProfileManager profileManager = UserProfileManager.getInstance();
        // This id is compared below without regard to case, so an id that differs only in letter
        // case still counts as the current user.
        final String currentUserId = profileManager.getUserProfile().userDetails.userId;

        for (final BuddyItem item : buddies) {
            // The status defaults to UNAVAILABLE, which BuddyListItem shows as a green add button.
            // It stays UNAVAILABLE for the current user, for a null map and for an id missing from
            // the map.
            BuddyManager.RelationStatus status = BuddyManager.RelationStatus.UNAVAILABLE;
            final String userId = item.getUserId();

            // If the current user is self then the list item is disabled.
            final boolean isSelf = currentUserId.equalsIgnoreCase(userId);
            if (!isSelf && statusMap != null && statusMap.containsKey(userId)) {
                status = statusMap.get(userId);
            }
            items.add(new BuddyListItem(item, status, isSelf, parent.fragment.actionListener));
        }

        parent.fragment.adapter.setItems(items);
        parent.fragment.hideProgress();
    }

}
