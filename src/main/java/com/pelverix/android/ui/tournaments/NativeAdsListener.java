/*
 * Passes native ad results to a results fragment: loaded ads go to its ads view, while a failed
 * load is only logged and no ads appear.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.open.NPLog;

import java.util.List;

final class NativeAdsListener implements NativeAdsManager.NativeAdsListener
{
	private final BaseResultsFragment fragment;

	NativeAdsListener(BaseResultsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onLoaded(List<NPNativeAdItem> adItems)
	{
		// The fragment may have no ads view, and then the loaded ads are dropped.
		if (fragment.adsView != null)
		{
			fragment.adsView.setAds(adItems);
		}
	}

	@Override
	public final void onError()
	{
		NPLog.e("getNativeAds failed, no ads will be displayed");
	}
}
