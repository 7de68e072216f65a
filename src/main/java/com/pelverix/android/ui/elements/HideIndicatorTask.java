/*
 * Removes the owning LoadingIndicator's view from its window manager when run after a posted
 * delay.
 */
package com.pelverix.android.ui.elements;

final class HideIndicatorTask implements Runnable {

	final LoadingIndicator owner;
	
	/**
	 * @param owner
	 */
	HideIndicatorTask(LoadingIndicator owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.windowManager.removeView(owner.indicatorView);
	}
}
