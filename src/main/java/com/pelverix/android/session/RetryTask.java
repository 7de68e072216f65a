/*
 * Delayed awake retry run by SessionManager's executor; it clears retryFuture under the manager's
 * lock before calling awakeDevice.
 */
package com.pelverix.android.session;

import java.util.concurrent.Callable;

final class RetryTask implements Callable<Object> {
	final SessionManager manager;
	
	RetryTask(SessionManager session) {
		manager = session;
	}

	@Override
	public final Object call() {
		synchronized (manager) {		
			manager.retryFuture = null;
		}
		
		manager.awakeDevice(null);
		
		return null;
	}
}
