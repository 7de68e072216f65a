/*
 * Completes the outgoing-requests task of a fetchBuddies run: the parsed request list becomes the
 * task result, and a failure faults the task so FetchAllBuddiesCallback fails the whole fetch.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FetchOutgoingRequestsHandler extends ApiCallback {

    final BuddyManager manager;

    final bolts.TaskCompletionSource deferred;

    FetchOutgoingRequestsHandler(final BuddyManager manager, final bolts.TaskCompletionSource deferred) {
        this.manager = manager;
        this.deferred = deferred;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        NPLog.d("Failed to fetch buddy outgoing request list with error: " + error);

        // Wrapped in a new Exception because a bolts task error must be an Exception, while this
        // callback receives any Throwable.
        this.deferred.setError(new Exception(error));
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("Fetch buddies outgoing requests list ended successfully.");

        try {
            final RequestListResponse requestListResponse = response.getObject(RequestListResponse.class);
            // FetchAllBuddiesCallback keeps only the user ids from this list, in pendingOutgoing;
            // a null result leaves that set untouched.
            this.deferred.setResult(requestListResponse.getRequests());
        } catch (ResponseException error) {
            NPLog.e("buddy/list-outgoing requests failed to parse response with error: " + error.getMessage());
            this.deferred.setError(error);
        }
    }
}
