/*
 * Handles a row button in the user buddies dialog by fetching that one user's relation status.
 * BuddyStatusCallback then chooses between adding the user as a buddy and challenging them.
 */
package com.pelverix.android.ui.buddies;

import java.util.ArrayList;

import com.pelverix.android.buddy.BuddyManager;

final class UserBuddyActionListener implements BuddyActionListener {

    final UserBuddiesFragment fragment;

    UserBuddyActionListener(final UserBuddiesFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onBuddySelected(final String userId) {

        // Fetch the buddy's status.
        final ArrayList<String> userIds = new ArrayList<String>();
        userIds.add(userId);
        BuddyManager.getInstance().fetchBuddyStatuses(userIds, new BuddyStatusCallback(this, userId));
    }
}
