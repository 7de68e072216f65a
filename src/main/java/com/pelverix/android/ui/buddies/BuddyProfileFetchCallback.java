/*
 * Ends the profile opening started by BuddiesItemClickListener on the buddies tab. Progress is
 * hidden on any dialog result, and only a FAILED result also shows the fetch error message.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class BuddyProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {

    final BuddiesItemClickListener itemListener;

    BuddyProfileFetchCallback(final BuddiesItemClickListener itemListener) {
    	this.itemListener = itemListener;
    }

    @Override
    public final void onResult(final int dialogResult) {
        itemListener.fragment.hideProgress();
        if (dialogResult == DialogResults.FAILED) {
            itemListener.fragment.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
        }
    }
}
