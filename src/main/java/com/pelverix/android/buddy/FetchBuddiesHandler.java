/*
 * Completes the buddies task of a fetchBuddies run: the parsed list becomes the task result, and a
 * request or parse failure faults the task, which makes FetchAllBuddiesCallback fail the whole
 * fetch.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FetchBuddiesHandler extends ApiCallback {

    final BuddyManager manager;

    final bolts.TaskCompletionSource deferred;

    FetchBuddiesHandler(final BuddyManager manager, final bolts.TaskCompletionSource deferred) {
        this.manager = manager;
        this.deferred = deferred;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to fetch buddies list with error: " + error);

        // Wrapped in a new Exception because a bolts task error must be an Exception, while this
        // callback receives any Throwable.
        this.deferred.setError(new Exception(error));
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("Fetch buddies list ended successfully.");

        try {
            final BuddyListResponse buddiesResponse = response.getObject(BuddyListResponse.class);
            // A reply without a buddies key sets a null result.
            this.deferred.setResult(buddiesResponse.getBuddies());
        } catch (ResponseException error) {
            NPLog.e("buddy/list-buddies failed to parse response with error: " + error.getMessage());
            this.deferred.setError(error);
        }
    }
}
