/*
 * Ends the profile opening started by BuddyItemClickListener in the user buddies dialog. Progress
 * is always hidden, and only a FAILED result also shows the fetch error message.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class ProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {

    final BuddyItemClickListener itemListener;

    ProfileFetchCallback(final BuddyItemClickListener itemListener) {
    	this.itemListener = itemListener;
    }

    @Override
    public final void onResult(final int result) {
        itemListener.fragment.hideProgress();
        if (result == DialogResults.FAILED) {
            itemListener.fragment.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
        }
    }
}
