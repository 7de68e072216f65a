/*
 * Completes the incoming-requests task of a fetchBuddies run: the parsed request list becomes the
 * task result, and a request or parse failure faults the task so FetchAllBuddiesCallback fails the
 * whole fetch.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FetchIncomingRequestsHandler extends ApiCallback {

    final BuddyManager manager;

    final bolts.TaskCompletionSource deferred;

    FetchIncomingRequestsHandler(final BuddyManager manager, final bolts.TaskCompletionSource deferred) {
        this.manager = manager;
        this.deferred = deferred;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to fetch buddy incoming request list with error: " + error);

        // Wrapped in a new Exception because a bolts task error must be an Exception, while this
        // callback receives any Throwable.
        this.deferred.setError(new Exception(error));
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("Fetch buddies incoming requests list ended successfully.");

        try {
            final RequestListResponse requestsResponse = response.getObject(RequestListResponse.class);
            // This list becomes the requests half of the cached BuddyList; a missing requests key
            // gives null.
            this.deferred.setResult(requestsResponse.getRequests());
        } catch (ResponseException error) {
            NPLog.e("buddy/list-incoming requests failed to parse response with error: " + error.getMessage());
            this.deferred.setError(error);
        }
    }
}
