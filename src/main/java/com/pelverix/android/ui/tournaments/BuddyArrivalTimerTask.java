package com.pelverix.android.ui.tournaments;

import java.util.TimerTask;
import java.util.concurrent.Callable;

import bolts.Task;

/**
 * Will be fired if the buddy did not arrive to the room in time.
 */
final class BuddyArrivalTimerTask extends TimerTask {
	final TournamentLoadingDialog loadingFragment; 
		
	BuddyArrivalTimerTask(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}
	
    @Override
    public final void run() {
    	// The check runs on the Timer thread. The dialog is shown only while the grid exists and
    	// is still empty.
    	loadingFragment.cancelBuddyArrivalTimer();
        
        if (loadingFragment.opponentsGrid != null && loadingFragment.opponentsGrid.getChildCount() == 0) {
			final Callable<Void> callable = new NoBuddyArrivedCallable(this);
			Task.call(callable, Task.UI_THREAD_EXECUTOR);
        }
    }
}
