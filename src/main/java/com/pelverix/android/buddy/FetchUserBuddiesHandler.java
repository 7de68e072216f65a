/*
 * Delivers another user's buddy list, requested through BuddyManager.fetchUserBuddies, to a
 * BuddyListCallback. It reads and changes no cache; the callback gets the parsed list, or null
 * when the request or parsing fails.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FetchUserBuddiesHandler extends ApiCallback {

    final BuddyManager manager;

    final String userId;

    final BuddyManager.BuddyListCallback callback;

    FetchUserBuddiesHandler(final BuddyManager manager, final String userId, final BuddyManager.BuddyListCallback callback) {
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to fetch buddies list of user - " + this.userId);
        // The callback is used without a null check here and on success, so callers must pass one.
        this.callback.onResult(null);
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("Fetch buddies list of user - " + this.userId + ", ended successfully.");

        try {
            final BuddyListResponse buddiesResponse = response.getObject(BuddyListResponse.class);
            if (buddiesResponse != null) {
                // The list may be null when the reply has no buddies key.
                this.callback.onResult(buddiesResponse.getBuddies());
            }
        } catch (ResponseException error) {
            NPLog.e("Fetch buddies list of user - " + this.userId + ", failed to parse response with error: " + error.getMessage());
            this.callback.onResult(null);
        }
    }
}
