/*
 * Runs on the UI thread, posted through Task.call by BuddyArrivalTimerTask after 5 s in Hybrid
 * buddies mode while the opponents grid exists and is still empty. It shows a toast built from the
 * localized no-buddy string.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.elements.ElementDialogs;
import com.pelverix.android.ui.elements.ElementDialogs.ElementDialogType;

import java.util.concurrent.Callable;

final class NoBuddyArrivedCallable implements Callable<Void> {
	final BuddyArrivalTimerTask timerTask;
		
	NoBuddyArrivedCallable(final BuddyArrivalTimerTask timerTask) {
		this.timerTask = timerTask;
	}
	
	@Override
	public Void call() {
    	final String message = StringResources.getString(timerTask.loadingFragment.getActivity(), R.string.np__string_service_loading_no_buddy_arrived_notification_key);
        ElementDialogs.showToast(timerTask.loadingFragment.getActivity(), ElementDialogType.ICON_OTHER, message);
        
		return null;
	}
}
