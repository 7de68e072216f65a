package com.pelverix.android.ui.profile;

import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;

import java.util.ArrayList;

/**
 * Hands the profile ads to the profile page; a failed fetch leaves it without ads.
 */
final class ProfileAdsLoadListener implements NativeAdsManager.ProfileAdsListener {

	final BaseProfileFragment fragment;

	ProfileAdsLoadListener(final BaseProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError() {
		// A failed fetch replaces any earlier lists with empty ones instead of keeping them.
		this.fragment.onNativeAdsLoaded(new ArrayList<NPNativeAdItem>(), new ArrayList<NPNativeAdItem>());
	}

	@Override
	public final void onLoaded(final ArrayList<NPNativeAdItem> adsList, final ArrayList<NPNativeAdItem> adGamesList) {
		// Null lists are turned into empty ones by onNativeAdsLoaded.
		this.fragment.onNativeAdsLoaded(adsList, adGamesList);
	}
}
