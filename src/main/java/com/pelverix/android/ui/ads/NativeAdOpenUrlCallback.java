/*
 * Receives the install links for a clicked native ad and opens one of them with an ACTION_VIEW
 * intent, using the context held by the install click listener that created it.
 */
package com.pelverix.android.ui.ads;

import android.content.Intent;
import android.net.Uri;

import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.ui.fragments.IntentUtils;

final class NativeAdOpenUrlCallback implements NativeAdsManager.InstallDetailsListener {
	
	final NativeAdInstallClickListener installClick;

	NativeAdOpenUrlCallback(NativeAdInstallClickListener installClick) {
		this.installClick = installClick;
	}
	
	@Override
	public void onInstallDetails(String appInstallUrl, String webInstallUrl) {
		Intent installApp;
		// Prefer the app url when it can be handled, otherwise fall back to the web url
		if (IntentUtils.canHandleAppAction(installClick.context, appInstallUrl)) {
			final Uri appUri = Uri.parse(appInstallUrl);
			installApp = new Intent(Intent.ACTION_VIEW, appUri);
		} else {
			final Uri webUri = Uri.parse(webInstallUrl);
			installApp = new Intent(Intent.ACTION_VIEW, webUri);
		}
		// Both branches build the same kind of view intent and differ only in the Uri, so the
		// launch is shared here.
		IntentUtils.startIntent(installClick.context, installApp);
	}
	
	@Override
	public void onError() {
		
	}
}
