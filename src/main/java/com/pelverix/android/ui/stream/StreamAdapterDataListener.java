/*
 * Keeps a StreamAdapter in step with its stream. Fetch and reset events redraw the list through
 * notifyDataSetChanged, and an invalidation starts an automatic request for newer posts with no
 * callback.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.gamestream.FetchTrigger;
import com.pelverix.android.gamestream.StreamBase;

final class StreamAdapterDataListener implements StreamBase.StreamListener {
	
	final StreamAdapter adapter;
	
	StreamAdapterDataListener(StreamAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFetched() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onReset() {
		this.adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onInvalidated() {
		// Fetch newer items.
		this.adapter.streamSource.requestFuture(FetchTrigger.AUTOMATIC, null);
	}
}
