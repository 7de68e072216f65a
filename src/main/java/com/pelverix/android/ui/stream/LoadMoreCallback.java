/*
 * Finishes one load-more request for a stream list. Both outcomes hide the footer spinner and
 * clear loadingMore so scrolling can ask again. Only a successful load of zero items marks the
 * end, which stops further pagination.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.gamestream.StreamBase;

final class LoadMoreCallback implements StreamBase.FetchCallback {
	final StreamListFragment fragment;
	LoadMoreCallback(final StreamListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void onLoaded(int items) {
		if(fragment.loadMoreProgress != null) {
			fragment.loadMoreProgress.setVisibility(View.GONE);
		}
		if(items == 0) {
			fragment.endReached = true;
		}
		fragment.loadingMore = false;
	}

	@Override
	public final void onError(Throwable error) {
		if(fragment.loadMoreProgress != null) {
			fragment.loadMoreProgress.setVisibility(View.GONE);
		}
		fragment.loadingMore = false;
	}

}
