package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response container for the list of native ads
 */
class NativeAdsResponse {

	/**
	 * Null when the JSON has no "nativeAds" key; callers check for that.
	 */
	@SerializedName("nativeAds")
	private List<NPNativeAdItem> nativeAds;
	
	public final List<NPNativeAdItem> getNativeAds() {
		return nativeAds;
	}
}
