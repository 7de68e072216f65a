package com.pelverix.android.ui.tournaments;

import java.util.TimerTask;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * Will be fired when the wait for opponents in sync mode runs out.
 */
final class OpponentsIndicatorTimerTask extends TimerTask {
	final TournamentLoadingDialog loadingFragment; 
		
	OpponentsIndicatorTimerTask(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}
	
    @Override
    public final void run() {
    	final Callable<Void> callable = new OpponentsIndicatorCallable(this);   
    	// The views must not be touched from the Timer thread, so the work is handed to the
    	// callable.
    	Task.call(callable, Task.UI_THREAD_EXECUTOR);
    }
}
