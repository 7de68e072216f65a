package com.pelverix.android.ui.ads;

/**
 * Notified once the install action of a native ad item has been handled.
 */
public interface NativeAdCompletionListener {
	/**
	 * Called when the ad action is complete.
	 */
	public void onComplete();
}
