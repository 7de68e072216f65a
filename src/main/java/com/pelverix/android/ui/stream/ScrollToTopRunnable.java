/*
 * Scrolls the stream list back to position 0. On Honeycomb and later it uses
 * smoothScrollToPositionFromTop with offset 0 and a 1 ms duration; on older releases it uses plain
 * smoothScrollToPosition.
 */
package com.pelverix.android.ui.stream;

import android.os.Build;

final class ScrollToTopRunnable implements Runnable {
	
	final NewStoriesClickListener listener;
	
	ScrollToTopRunnable(NewStoriesClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.listener.fragment.listView.smoothScrollToPositionFromTop(0, 0, 1);
		} else {
			// Older versions lack smoothScrollToPositionFromTop.
			this.listener.fragment.listView.smoothScrollToPosition(0);
		}
	}
}
