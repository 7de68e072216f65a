/*
 * Reports the outcome of a flagUser call to its BooleanCallback, true on success and false on
 * failure; the buddy cache is not touched.
 */
package com.pelverix.android.buddy;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FlagUserHandler extends ApiCallback {

    final BuddyManager manager;

    final String userId;

    final BuddyManager.BooleanCallback callback;

    FlagUserHandler(final BuddyManager manager, final String userId, final BuddyManager.BooleanCallback callback) {
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Throwable error, final String message, final Integer errorCode) {
        // Only the Throwable is logged; message and errorCode are not used.
        NPLog.e("flag user (id - " + this.userId + ") failed with error: " + error.getMessage());

        // A null callback is allowed here, while flagUser itself calls the callback directly for
        // an empty id.
        if (this.callback != null) {
            this.callback.onResult(false);
        }
    }

    @Override
    public final void onSuccess(final ResponseValues response) {
        NPLog.d("User (id - " + this.userId + ") flaged successfully.");

        if (this.callback != null) {
            this.callback.onResult(true);
        }
    }
}
