/*
 * Finishes a load-more request started from StreamFragmentBase.onScroll. It hides the load-more
 * spinner and clears loadingMore so a later scroll can request again. A success with zero items
 * sets endReached, which blocks further requests until FirstLoadCallback clears it.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.gamestream.StreamBase;

final class StreamFragmentBaseLoadMoreCallback implements StreamBase.FetchCallback {
	
	final StreamFragmentBase fragment;
	
	StreamFragmentBaseLoadMoreCallback(StreamFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoaded(int loadedCount) {
		if (this.fragment.loadMoreProgress != null) {
			this.fragment.loadMoreProgress.setVisibility(View.GONE);
		}
		
    	
		if (loadedCount == 0) {
			this.fragment.endReached = true;
		}
		
		this.fragment.loadingMore = false;
	}
	
	@Override
	public void onError(Throwable throwable) {
		if (this.fragment.loadMoreProgress != null) {
    		this.fragment.loadMoreProgress.setVisibility(View.GONE);
    	}
		
		// Errors leave endReached unchanged, so the next qualifying scroll retries the request.
		this.fragment.loadingMore = false;
	}
}
