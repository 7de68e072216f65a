package com.pelverix.android.ui.ads;

/**
 * Notified when the create-match action of a native ad item is tapped.
 */
public interface NativeAdActionListener {
	/**
	 * Called on ad action
	 */
	public void onAction();
}
