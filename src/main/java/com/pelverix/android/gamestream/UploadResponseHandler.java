/*
 * Handles the reply to a new post upload. Success invalidates both MyStream and GeneralStream so
 * their listeners reload, then calls the caller's UploadCallback; failure logs and calls
 * onFailure. A null callback is skipped.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class UploadResponseHandler extends ApiCallback {

	final MyStream owner;
	final MyStream.UploadCallback callback;

	UploadResponseHandler(MyStream owner, MyStream.UploadCallback callback) {

		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onFailure(Throwable error, String responseString, Integer statusCode) {

		NPLog.e("Failed to create post: " + error);
		if (this.callback != null) {
			this.callback.onFailure();
		}
	}

	@Override
	public final void onSuccess(ResponseValues response) {

		NPLog.d("Post sent successfuly");

		MyStream.getInstance().invalidate();
		GeneralStream.getInstance().invalidate();

		if (this.callback != null) {
			this.callback.onSuccess();
		}
	}
}
