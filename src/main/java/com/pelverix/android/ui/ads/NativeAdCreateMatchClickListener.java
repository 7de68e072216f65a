/*
 * Forwards a tap on a native ad's create-match button to the NativeAdActionListener that
 * NativeAdViewHolder.bind passed in, if one was given.
 */
package com.pelverix.android.ui.ads;

import android.view.View;

final class NativeAdCreateMatchClickListener implements View.OnClickListener {
	
	final NativeAdViewHolder holder;
	final NativeAdActionListener listener;

	NativeAdCreateMatchClickListener(NativeAdViewHolder holder, NativeAdActionListener listener) {
		this.holder = holder;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onAction();
		}
	}
}
