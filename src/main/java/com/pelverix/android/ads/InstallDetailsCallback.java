/*
 * Turns the server reply to an ad-click install-details request, started by
 * NativeAdsManager.sendAdClick, into one call on the InstallDetailsListener. A transport failure,
 * a null response or a missing direct URL each end in onError. Otherwise onInstallDetails receives
 * the store game id and the URL.
 */
package com.pelverix.android.ads;

import android.text.TextUtils;

import com.pelverix.android.ads.NativeAdsManager.InstallDetailsListener;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class InstallDetailsCallback extends ApiCallback {

	final NativeAdsManager manager;
	final InstallDetailsListener listener;

	InstallDetailsCallback(final NativeAdsManager manager, final InstallDetailsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onFailure(final Throwable error, final String errorMessage, Integer statusCode) {
        NPLog.e("Failed to send getPostInstallDetails, error - " + error.getMessage() + 
                ", message - " + errorMessage + ", errorCode - " + statusCode + ".");
		this.listener.onError();
	}

	@Override
	public void onSuccess(final ResponseValues response) {
		NPLog.d("getPostInstallDetails sent successfuly");

		if (null == response) {
			NPLog.e("getInstallDetails response is null.");
			this.listener.onError();
			return;
		}

		// storeGameId is optional and is passed on as null when absent; only directUrl decides
		// between success and error.
		String gameId = response.getStringOrDefault("storeGameId", null);
		String accessUrl = response.getStringOrDefault("directUrl", null);

		// TextUtils.isEmpty treats both a missing value and an empty string as absent, so either
		// one ends in onError.
		if (TextUtils.isEmpty(accessUrl)) {
		    NPLog.e("get-install-details did not return directUrl");
		    this.listener.onError();
		} else {
		    this.listener.onInstallDetails(gameId, accessUrl);
		}
	}
}
