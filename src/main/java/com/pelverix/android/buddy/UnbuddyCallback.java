/*
 * Queued by changeBuddyStatus as the FetchCallback of fetchBuddies, so the cache is loaded before
 * the remove call goes out. It carries the caller's stated status, which UnbuddyResponseHandler
 * uses to pick which cached list to edit; a failed fetch reports false with no network call.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.WebServiceProvider;

final class UnbuddyCallback implements BuddyManager.FetchCallback {

    final BuddyManager manager;

    final String buddyId;

    final BuddyManager.RelationStatus status;

    final BuddyManager.BooleanCallback callback;

    UnbuddyCallback(final BuddyManager manager, final String buddyId, final BuddyManager.RelationStatus status, final BuddyManager.BooleanCallback callback) {
        this.manager = manager;
        this.buddyId = buddyId;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public final void onFetched(final boolean isSuccess) {
        if (isSuccess) {
            final WebServiceProvider webServiceProvider = WebServiceProvider.getInstance();
            webServiceProvider.removeBuddy(this.buddyId, new UnbuddyResponseHandler(this));
        } else if (this.callback != null) {
            this.callback.onResult(false);
        }
    }
}
