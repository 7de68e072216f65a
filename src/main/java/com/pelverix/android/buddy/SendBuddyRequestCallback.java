/*
 * Queued by sendBuddyRequest as the FetchCallback of fetchBuddies, so the cache is loaded before
 * the add call is sent. A failed fetch reports false with no network call; otherwise
 * SendBuddyRequestHandler reads manager, buddyId and callback from this object.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.WebServiceProvider;

final class SendBuddyRequestCallback implements BuddyManager.FetchCallback {

    final BuddyManager manager;

    final String buddyId;

    final BuddyManager.BooleanCallback callback;

    SendBuddyRequestCallback(final BuddyManager manager, final String buddyId, final BuddyManager.BooleanCallback callback) {
        this.manager = manager;
        this.buddyId = buddyId;
        this.callback = callback;
    }

    @Override
    public final void onFetched(final boolean isSuccess) {
        if (isSuccess) {
            final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
            webServiceProvider.addBuddy(this.buddyId, new SendBuddyRequestHandler(this));
        } else if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
