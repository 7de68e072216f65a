/*
 * Handles the server's answer to approving a buddy request on the buddies tab. It always hides the
 * progress that BuddyAcceptListener showed, then refreshes the list on success or shows the
 * network error message on failure.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyManager;

final class AcceptCallback implements BuddyManager.BooleanCallback {

    final BuddyAcceptListener listener;

    AcceptCallback(final BuddyAcceptListener listener) {
        this.listener = listener;
    }

    @Override
    public  void onResult(final boolean result) {
        listener.fragment.hideProgress();
        if (result) {
            listener.fragment.refreshBuddies(false, false);
        } else {
        	listener.fragment.showMessage(R.string.np__string_service_general_no_network_dialog_text_key);
        }
    }
}
