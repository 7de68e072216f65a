/*
 * Handles a tap on a native ad's install button. It reports the click through NativeAdsManager
 * with the ad's type, id and click context. It hands over a NativeAdOpenUrlCallback, which later
 * opens the install link using the context stored here.
 */
package com.pelverix.android.ui.ads;

import android.content.Context;
import android.view.View;

import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPAdObjectType;
import com.pelverix.android.ads.NativeAdsManager;

final class NativeAdInstallClickListener implements View.OnClickListener {
	
	final NativeAdViewHolder holder;
	final NPAdObjectType objectType;
	final String objectId;
	final NPAdClickContext clickContext;
	final Context context;
	final NativeAdCompletionListener listener;

	NativeAdInstallClickListener(NativeAdViewHolder holder, NPAdObjectType objectType,	String objectId, NPAdClickContext clickContext, Context context, NativeAdCompletionListener listener) {
		this.holder = holder;
		this.objectType = objectType;
		this.objectId = objectId;
		this.clickContext = clickContext;
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// The completion listener is called from here, whichever callback method the manager
		// invokes.
		NativeAdsManager.getInstance().sendAdClick(objectType, objectId, clickContext, new NativeAdOpenUrlCallback(this));
		if (listener != null) {
			listener.onComplete();
		}
	}
}
