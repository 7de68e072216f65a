/*
 * Stores the screenshot handler created at tournament start into the shared cache, where
 * CaptureTimerTask looks for it on each tick; a null handler also stops the capture timer.
 */
package com.pelverix.android.ui.sharemoments;

import com.pelverix.android.NextpeerScreenshotTaker;

final class ScreenshotHandlerCreatedCallback implements NextpeerScreenshotTaker.ScreenshotCreateHandlerCallback {
	final TournamentStartObserver observer;
	
	ScreenshotHandlerCreatedCallback(final TournamentStartObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public final void completed(final NextpeerScreenshotTaker.ScreenshotHandler handler) {
		if (handler == null) {
            // Error
            observer.cache.cancelTimer();
        }
        // Save the reference
        observer.cache.screenshotHandler = handler;
	}
}
