package com.pelverix.android.ui.tournaments;

import java.util.concurrent.Callable;

/**
 * Runs on the UI thread after the 5 s Sync-mode wait; it drops the timer, then fades out the
 * indicator if it is visible.
 */
final class OpponentsIndicatorCallable implements Callable<Void> {
	final OpponentsIndicatorTimerTask timerTask;
		
	OpponentsIndicatorCallable(final OpponentsIndicatorTimerTask timerTask) {
		this.timerTask = timerTask;
	}
	
	@Override
	public Void call() {
		timerTask.loadingFragment.cancelOpponentsIndicatorTimer();
		timerTask.loadingFragment.hideOpponentsIndicator();
		
		return null;
	}
}
