/*
 * Receives the outcome of the failed-screenshot report request and only logs it, as an error
 * carrying the failure's message or as a debug line on success.
 */
package com.pelverix.android.screenshot;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class FailedScreenshotCallback extends ApiCallback {

    @Override
    public final void onFailure(Throwable error, String message, Integer code) {
        NPLog.e("Failed to report failed KHR screenshot - " + error.getMessage());
    }

    @Override
    public final void onSuccess(ResponseValues response) {
        NPLog.d("Successfully reported failed KHR screenshot");
    }
}
