package com.pelverix.android.ads;

import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage the native ads requests
 */
public class NativeAdsManager {

	/**
	 * Created by create; getInstance returns null and logs an error if create has not run.
	 */
	private static NativeAdsManager instance = null;
	List<NPNativeAdItem> nativeAds = null;
	List<NativeAdsListener> pendingCallbacks = null;
	boolean loading = false;
	private boolean firstLoad = true;

	private NativeAdsManager() {
	}

	public static void create() {
		if (instance == null) {
			instance = new NativeAdsManager();
		}
	}

	public static NativeAdsManager getInstance() {
		if (instance == null) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " +
					NativeAdsManager.class.getSimpleName() + " without initialize it first");
		}

		return instance;
	}

	/**
	 * The loading flag blocks a second request while one is running; NativeAdsCallback clears it
	 * on success or failure.
	 */
	final void fetchNativeAds() {
		if (!loading) {
			loading = true;
			WebServiceProvider.getInstance().fetchNativeAds(new NativeAdsCallback(this));
		}
	}

	public final void sendAdClick(final NPAdObjectType adType, final String adId,
			final NPAdClickContext context, InstallDetailsListener installDetailsListener) {
		WebServiceProvider.getInstance().getAdInstallDetails(adType, adId, context,
				new InstallDetailsCallback(this, installDetailsListener));
	}

	/**
	 * Use this method to request the native ads the SDK received from the server.
	 * When the SDK receives a list of native ad items from the server it will invoke
	 * the listener.
	 * <p>native ads might be null when none were loaded</p>
	 * <p>If fetching the native ads fails, the listener's 
	 * callback {@link NativeAdsListener#onError()} will be invoked</p>
	 */
	public final void requestNativeAds(final NativeAdsListener listener) {
		boolean fetch = false;

		// Only the first request ever starts a fetch; later ones are served from the cache or the
		// pending queue.
		if ((this.nativeAds == null) && this.firstLoad) {
			synchronized (this) {
				// prevent duplicate updates
				if (this.firstLoad) {
					fetch = true;
					this.firstLoad = false;
				}
			}

			if (fetch) {
				this.fetchNativeAds();
			}
		}

		// While a fetch is running the listener is queued and called later by NativeAdsCallback;
		// otherwise it is called at once below.
		synchronized (this) {
			if (this.loading) {
				// queue the listener until the running fetch completes
				if (this.pendingCallbacks == null) {
					this.pendingCallbacks = new ArrayList<NativeAdsListener>();
				}

				this.pendingCallbacks.add(listener);
				return;
			}
		}

		// May pass null if no ads were ever loaded, or an empty list if the server returned none.
		listener.onLoaded(this.nativeAds);
	}

	/**
	 * Use this method to get the native ads of a specific player: his
	 * native ads and the native ads of his installed games.
	 * When the SDK receives an ad profile of the user it will invoke the listener.
	 * <p>If fetching the ad profile fails, the listener's
	 * callback {@link ProfileAdsListener#onError()} will be invoked</p>
	 */
	public final void requestProfileAds(final String userId, final ProfileAdsListener listener) {
		WebServiceProvider.getInstance().fetchAdProfile(userId, new ProfileAdsCallback(this, listener));
	}

	/**
	 * Use this method to report to the server that you have seen an ad.
	 * @see NPNativeAdItem
	 */
	public final void sendViewAds(final List<NPNativeAdItem> nativeAds, final NPAdClickContext clickType,
			final AdSection section) {
		// Null or empty lists are logged and no request is sent.
		if ((null != nativeAds) && !nativeAds.isEmpty()) {
			List<AdItem> adItems = new ArrayList<AdItem>();
			for (NPNativeAdItem npNativeAdItem : nativeAds) {
				adItems.add(npNativeAdItem);
			}
			// With the GENERAL section, a successful view report makes ViewAdsCallback fetch the
			// native ads again.
			WebServiceProvider.getInstance().viewAds(adItems, clickType, new ViewAdsCallback(this, section));
		} else {
			NPLog.e("nativeAds is null or empty");
		}
	}

	/**
	 * Receive events for native ads operations
	 */
	public interface NativeAdsListener {
		/**
		 * Called when fetching the native ads failed
		 */
		void onError();

		/**
		 * On successful load of native ads
		 */
		void onLoaded(List<NPNativeAdItem> nativeAds);
	}

	/**
	 * Receive events for profile ads operations
	 */
	public interface ProfileAdsListener {
		/**
		 * Called when fetching the ad profile failed
		 */
		void onError();

		/**
		 * On successful load of ad profile
		 */
		void onLoaded(ArrayList<NPNativeAdItem> adsList,
				ArrayList<NPNativeAdItem> adGamesList);
	}

	public interface InstallDetailsListener {

		/**
		 * Callback when failing to load install details
		 */
		void onError();

		/**
		 * Callback when successfully loaded install details
		 * @param gameId
		 * 				The store game id.
		 * @param accessUrl
		 * 				The direct url.
		 */
		void onInstallDetails(String gameId, String accessUrl);
	}

	/**
	 * The source of the ad request
	 */
	public enum AdSection {

		/**
		 * General section like native ads in general
		 */
		GENERAL,

		/**
		 * Profile section
		 */
		PROFILE
	}
}
