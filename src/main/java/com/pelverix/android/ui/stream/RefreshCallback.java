/*
 * Stops the pull-to-refresh indicator when a request for newer posts finishes, whether it succeeds
 * or fails; the loaded count and the error are not used.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.gamestream.StreamBase;

final class RefreshCallback implements StreamBase.FetchCallback {
	
	final StreamFragmentBase fragment;
	
	RefreshCallback(StreamFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(int loadedCount) {
		this.fragment.hideRefresh();
	}
	
	@Override
	public void onError(Throwable throwable) {
		this.fragment.hideRefresh();
	}
}
