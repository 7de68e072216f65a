/*
 * Receives the install details that NativeAdsManager reports after an install tap on a stream
 * post, and opens them with a VIEW intent while logging success or failure. The context comes from
 * the InstallClickListener that created this callback.
 */
package com.pelverix.android.ui.stream;

import android.content.Intent;
import android.net.Uri;

import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.IntentUtils;

final class DownloadCallback implements NativeAdsManager.InstallDetailsListener {
	final InstallClickListener parent;
	
	DownloadCallback(InstallClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onError() {
		EventTracker.trackEvent("NPA_STREAM_SENT_TO_DOWNLOAD_FAILED");
	}
			
	@Override
	public final void onInstallDetails(String appUrl, String webUrl) {
		Intent intent;
		// The app URL is used only when canHandleAppAction reports success; otherwise the web URL
		// is parsed instead.
		if (IntentUtils.canHandleAppAction(parent.context, appUrl)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		}
		// The success event is logged before startIntent is called, whatever that call then does.
		EventTracker.trackEvent("NPA_STREAM_SENT_TO_DOWNLOAD_SUCCEED");
		IntentUtils.startIntent(parent.context, intent);
	}
}
