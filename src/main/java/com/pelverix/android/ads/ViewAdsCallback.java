/*
 * Handles the reply to a view-ads report sent by NativeAdsManager.sendViewAds. A failure is only
 * logged. A success for the GENERAL section starts a new native-ads fetch.
 */
package com.pelverix.android.ads;

import com.pelverix.android.ads.NativeAdsManager.AdSection;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

/**
 * Callback for sending ads view event
 */
final class ViewAdsCallback extends ApiCallback {

	final NativeAdsManager manager;
	final AdSection	section;

	ViewAdsCallback(final NativeAdsManager manager, final AdSection section) {
		this.manager = manager;
		this.section = section;
	}

	@Override
	public void onFailure(final Throwable error, final String errorMessage, Integer statusCode) {
        NPLog.e("Failed to send view ads request, error - " + error.getMessage() + 
                ", message - " + errorMessage + ", errorCode - " + statusCode + ".");
	}

	@Override
	public void onSuccess(final ResponseValues response) {
		NPLog.d("View ads sent successfuly.");
		// take the time to re-fetch

		if (this.section.equals(AdSection.GENERAL)) {
			// fetchNativeAds does nothing while a fetch is already running, so repeated view
			// reports run at most one fetch at a time; PROFILE views never refresh the cache.
			this.manager.fetchNativeAds();
		}
	}
}
