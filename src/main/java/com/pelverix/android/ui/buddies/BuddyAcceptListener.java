/*
 * Accepts a pending buddy request from a request row on the buddies tab. It records the event,
 * shows an updating progress and asks BuddyManager to approve; AcceptCallback then hides the
 * progress and refreshes.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;

final class BuddyAcceptListener implements BuddyActionListener {

    final BuddiesFragment fragment;

    BuddyAcceptListener(final BuddiesFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onBuddySelected(final String userId) {
        EventTracker.trackEvent("NPA_BUDDIES_ACCEPT_REQUEST");
        fragment.showProgress(R.string.np__string_service_status_updating_label_key);
        BuddyManager.getInstance().approveBuddyRequest(userId, new AcceptCallback(this));
    }
}
