/*
 * Gson model for the ad-profile reply: the inherited nativeAds list plus installedGames, each left
 * null when its key is absent.
 */
package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response container for the ad profile response.
 */
final class ProfileAdsResponse extends NativeAdsResponse {
	@SerializedName("installedGames")
	private List<NPNativeAdItem> installedGames;

	public final List<NPNativeAdItem> getInstalledGames() {
		return installedGames;
	}
}
