/*
 * Completes a native-ads fetch begun by NativeAdsManager.fetchNativeAds, which sets the manager's
 * loading flag and creates this callback. Under the manager's lock it takes the queued listeners,
 * clears the queue and resets loading. It then notifies the listeners outside the lock, so a
 * listener that calls requestNativeAds again is answered at once instead of being queued.
 */
package com.pelverix.android.ads;

import com.pelverix.android.ads.NativeAdsManager.NativeAdsListener;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for fetching native ads request result
 */
final class NativeAdsCallback extends ApiCallback {

	final NativeAdsManager manager;

	NativeAdsCallback(final NativeAdsManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFailure(final Throwable error, final String errorMessage, Integer statusCode) {
        NPLog.e("Failed to fetch native ads");
		List<NativeAdsListener> callbacks;

		// The lock is the manager, as in requestNativeAds, so no listener is queued into a list
		// already taken.
		synchronized (this.manager) {
			callbacks = this.manager.pendingCallbacks;
			this.manager.pendingCallbacks = null;
			this.manager.loading = false;
		}

		if (callbacks != null) {
			for (NativeAdsListener listener : callbacks) {
				listener.onError();
			}
		}
	}

	@Override
	public void onSuccess(final ResponseValues response) {
		// A null response keeps the ads already stored, but the queued listeners still get
		// onLoaded with whatever list the manager holds, which may be null.
		if (response == null) {
			NPLog.e("updateModelFromResponse - content is null.");
		} else {
			NativeAdsResponse adsResponse = null;
			try {
				// A parse failure is logged and leaves adsResponse null, so the manager then
				// stores an empty list rather than null.
				adsResponse = response.getObject(NativeAdsResponse.class);
			} catch (ResponseException e) {
				NPLog.e("fetch native ads failed to parse with error: " + e.getMessage());
			}
			List<NPNativeAdItem> nativeAds = new ArrayList<NPNativeAdItem>();
			if (adsResponse != null && adsResponse.getNativeAds() != null) {
				for (NPNativeAdItem nativeAdItem : adsResponse.getNativeAds()) {
					nativeAds.add(nativeAdItem);
				}
			}
			// The new list replaces the manager's cache before the lock is taken, so the listeners
			// below read the fresh list through the manager's field.
			this.manager.nativeAds = nativeAds;
		}

		List<NativeAdsListener> callbacks;

		synchronized (this.manager) {
			callbacks = this.manager.pendingCallbacks;
			this.manager.pendingCallbacks = null;
			this.manager.loading = false;
		}

		if (callbacks != null) {
			for (NativeAdsListener listener : callbacks) {
				// Every queued listener receives the same list instance, not a copy.
				listener.onLoaded(this.manager.nativeAds);
			}
		}
	}
}
