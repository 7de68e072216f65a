package com.pelverix.android;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes the handlers that take screenshots of the game.
 */
public interface NextpeerScreenshotTaker {

	/** Takes screenshots of one screen. */
	interface ScreenshotHandler {

		/** Gets the screenshot, or null when none could be taken. */
		interface ScreenshotCallback {
			/**
			 * This may run on a worker thread, as with GL games; NextpeerActivity moves its work
			 * back to the UI thread for this reason.
			 */
			void done(Bitmap screenshot);
		}

		void takeScreenshot(ScreenshotCallback callback);

		boolean isTakingScreenshot();

		void destroy();
	}

	/** Gets the new handler, or null when none could be made. */
	interface ScreenshotCreateHandlerCallback {
		/**
		 * A null handler means no screenshots for this screen.
		 */
		void completed(ScreenshotHandler handler);
	}

	/**
	 * Makes a handler, asynchronously.
	 *
	 * @param isInGameCapture true while a game is being played, false for the dashboard background
	 */
	void createHandler(Context context, boolean isInGameCapture, ScreenshotCreateHandlerCallback callback);
}
