/*
 * Runs as a Callable that hands its stored advertising id, which may be null, to the callback and
 * returns null.
 */
package com.pelverix.android.net;

import java.util.concurrent.Callable;

final class AdIdCallbackTask implements Callable<Object> {

	final AdIdHelper.AdIdCallback callback;
	final String id;
	
	AdIdCallbackTask(final AdIdHelper.AdIdCallback callback, final String id) {
		this.callback = callback;
		this.id = id;
	}
	
	@Override
	public final Object call() {
		this.callback.onFetched(this.id);
		return null;
	}
	
}
