/*
 * Timer job that captures screenshots while a tournament runs. Each tick asks the shared cache's
 * screenshot handler for a new shot. Once the tournament stops running, it cancels the timer and
 * destroys the handler.
 */
package com.pelverix.android.ui.sharemoments;

import com.pelverix.android.tournament.TournamentManager;

import java.util.TimerTask;

final class CaptureTimerTask extends TimerTask {
	final TournamentStartObserver observer;
	
	CaptureTimerTask(final TournamentStartObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public final void run() {
		TournamentManager trnMgr = TournamentManager.getInstance();
		if (trnMgr != null && trnMgr.isRunning()) {
			// A slot count of zero means no shots can be kept, so the timer is stopped instead of
			// capturing.
			if (observer.cache.slotCount == 0) {
				observer.cache.cancelTimer();
				return;
			}
			if (observer.cache.screenshotHandler != null) {
				// Skips this tick while an earlier capture is still in progress, rather than
				// starting an overlapping one.
				if (!observer.cache.screenshotHandler.isTakingScreenshot()) {
                    observer.cache.screenshotHandler.takeScreenshot(new ScreenshotCaptureCallback(observer.cache));
                }
			}
		}
		else {
			// Clearing the handler field lets the next tournament start create a fresh handler.
			observer.cache.cancelTimer();
            if (observer.cache.screenshotHandler != null) {
                observer.cache.screenshotHandler.destroy();
                observer.cache.screenshotHandler = null;
            }
		}
	}
}
