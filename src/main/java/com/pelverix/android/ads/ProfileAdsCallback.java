/*
 * Delivers the result of a profile-ads request from NativeAdsManager.requestProfileAds to the one
 * ProfileAdsListener this callback was built with. It keeps no shared state on the manager and
 * queues no listeners. Each request has its own callback and gets either onError or onLoaded once.
 */
package com.pelverix.android.ads;

import com.pelverix.android.ads.NativeAdsManager.ProfileAdsListener;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;

/**
 * Result callback for fetching ads profile and events
 */
final class ProfileAdsCallback extends ApiCallback {

	final NativeAdsManager manager;
	final ProfileAdsListener listener;

	ProfileAdsCallback(final NativeAdsManager manager, final ProfileAdsListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onFailure(final Throwable error, final String errorMessage, Integer statusCode) {
        NPLog.e("Failed to fetch profile native ads, error - " + error.getMessage() + 
                ", message - " + errorMessage + ", errorCode - " + statusCode + ".");
		this.listener.onError();
	}

	@Override
	public void onSuccess(final ResponseValues response) {
		ProfileAdsResponse adsResponse = null;
		try {
			// A ResponseException is logged and leaves adsResponse null, so a parse failure and a
			// null result both reach the onError branch below.
			adsResponse = response.getObject(ProfileAdsResponse.class);
		} catch (ResponseException e) {
			NPLog.e("fetch profile native ads failed to parse with error: " + e.getMessage());
		}

		if (adsResponse == null) {
			NPLog.e("Failed to parse profile native ads response.");
			this.listener.onError();
			return;
		}

		// A list missing from the JSON becomes an empty list, so onLoaded never gets null; a reply
		// with only nativeAds gives an empty games list.
		ArrayList<NPNativeAdItem> adsGamesList = new ArrayList<NPNativeAdItem>();
		if (adsResponse.getInstalledGames() != null) {
			for (NPNativeAdItem adItem : adsResponse.getInstalledGames()) {
				adsGamesList.add(adItem);
			}
		}
		ArrayList<NPNativeAdItem> adsList = new ArrayList<NPNativeAdItem>();
		if (adsResponse.getNativeAds() != null) {
			for (NPNativeAdItem adItem : adsResponse.getNativeAds()) {
				adsList.add(adItem);
			}			
		}

		// The player's own ads come first and the installed-game ads second, matching the
		// parameter order of ProfileAdsListener.onLoaded.
		this.listener.onLoaded(adsList, adsGamesList);
	}
}
