/*
 * Reacts to a buddy request sent from the user buddies dialog. On success it calls loadBuddies,
 * which shows progress and fetches the list again; on failure it shows the add-buddy error.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

final class AddBuddyCallback implements BuddyManager.BooleanCallback {

    final UserBuddiesFragment fragment;

    AddBuddyCallback(final UserBuddiesFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onResult(final boolean result) {
        if (result) {
            fragment.loadBuddies();
        } else {
        	fragment.showMessage(R.string.np__string_service_player_buddies_failed_to_add_buddy_error_key);
        }
    }
}
