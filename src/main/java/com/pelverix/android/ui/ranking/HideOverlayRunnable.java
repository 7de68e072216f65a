/*
 * Detaches the overlay's rank view from the window manager when it is attached, then drops the
 * reference so the next tournament pulse builds a fresh view.
 */
package com.pelverix.android.ui.ranking;

final class HideOverlayRunnable implements Runnable {
	final RankingOverlay overlay;
	HideOverlayRunnable(final RankingOverlay overlay) {
		this.overlay = overlay;
	}
	@Override
	public final void run() {
		if(this.overlay.rankView != null) {
			if(this.overlay.rankView.getParent() != null) {
				this.overlay.windowManager.removeView(this.overlay.rankView);
			}
			this.overlay.rankView = null;
		}
	}
}
