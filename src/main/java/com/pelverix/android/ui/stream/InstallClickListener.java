/*
 * Starts the install flow for a stream post by logging a start event and reporting an ad click to
 * NativeAdsManager, whose answer arrives at DownloadCallback.
 */
package com.pelverix.android.ui.stream;

import android.content.Context;
import android.view.View;

import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.analytics.EventTracker;

final class InstallClickListener implements View.OnClickListener {
	final FooterHolder footer;
	final Context context;
	
	InstallClickListener(FooterHolder footer, Context context) {
		this.footer = footer;
		this.context = context;
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_STREAM_SENT_TO_DOWNLOAD_START");
		// The post type and id are read from footer.item at tap time. The context field is read
		// later by DownloadCallback to open the returned URL.
		NativeAdsManager.getInstance().sendAdClick(
				footer.item.getType(),
				footer.item.getPostId(),
				NPAdClickContext.STREAM_GENERAL,
				new DownloadCallback(this));
	}
}
