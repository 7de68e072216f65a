/*
 * Delivers the result of a searchUsers call to its UserSearchCallback: the users parsed from the
 * reply, or null when the request or parsing fails. BuddyManager cancels the previous search's
 * request handle before it starts a new one.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class SearchUserHandler extends ApiCallback {

    final BuddyManager manager;

    /**
     * Used only in the log lines.
     */
    final String prefix;

    final BuddyManager.UserSearchCallback callback;

    SearchUserHandler(final BuddyManager manager, final String prefix, final BuddyManager.UserSearchCallback callback) {
        this.manager = manager;
        this.prefix = prefix;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.e("search user with prefix - " + this.prefix + ", failed with error: " + error);
        // Null here matches what searchUsers gives for an empty prefix, so one null check covers
        // both cases for the caller.
        this.callback.onResult(null);
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("search user with prefix - " + this.prefix + ", ended successfully.");

        try {
            final UserSearchResponse searchResponse = response.getObject(UserSearchResponse.class);
            if (searchResponse != null) {
                this.callback.onResult(searchResponse.getUsers());
            }
        } catch (ResponseException error) {
            NPLog.e("search user with prefix - " + this.prefix + ", failed to parse response with error: " + error);
            this.callback.onResult(null);
        }
    }
}
