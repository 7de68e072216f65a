/*
 * Routes a general-stream fetch result back to its GeneralStream. Each result is tagged with the
 * target and with the purge count read when the handler was built, so handleResponse or
 * handleError drops a reply that arrives after a purge.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;

final class FetchResponseHandler extends ApiCallback {

	final GeneralStream owner;
	final FetchTarget mode;
	final int purges;

	FetchResponseHandler(GeneralStream owner, FetchTarget mode) {

		this.owner = owner;
		this.mode = mode;
		this.purges = owner.getPurges();
	}

	@Override
	public final void onFailure(Throwable error, String responseString, Integer statusCode) {

		this.owner.handleError(this.mode, this.purges, error);
	}

	@Override
	public final void onSuccess(ResponseValues response) {

		this.owner.handleResponse(this.mode, this.purges, response);
	}
}
