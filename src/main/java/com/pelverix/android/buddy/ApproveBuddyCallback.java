/*
 * Runs as the FetchCallback that approveBuddyRequest queues on fetchBuddies, so the cache is
 * loaded before the approve call goes out; ApproveBuddyResponseHandler later reads manager,
 * buddyId and callback back from this object.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.WebServiceProvider;

final class ApproveBuddyCallback implements BuddyManager.FetchCallback {

    final BuddyManager manager;

    final String buddyId;

    final BuddyManager.BooleanCallback callback;

    ApproveBuddyCallback(final BuddyManager manager, final String buddyId, final BuddyManager.BooleanCallback callback) {
        this.manager = manager;
        this.buddyId = buddyId;
        this.callback = callback;
    }

    @Override
    public final void onFetched(final boolean isSuccess) {
        // fetchBuddies also reports true when nobody is signed in, so the approve call is sent
        // then too; a failed fetch reports false with no network call.
        if (isSuccess) {
            final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
            webServiceProvider.approveBuddy(this.buddyId, new ApproveBuddyResponseHandler(this));
        } else if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
