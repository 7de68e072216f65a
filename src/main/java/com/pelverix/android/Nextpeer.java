package com.pelverix.android;

import android.content.Context;

import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.DeviceInfo;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.gamestream.GeneralStream;
import com.pelverix.android.gamestream.MyStream;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.push.PushServiceManager;
import com.pelverix.android.screenshot.DefaultScreenshotTaker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.strings.StringService;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.ui.ActionDispatcher;
import com.pelverix.android.ui.ranking.RankingOverlay;
import com.pelverix.android.ui.sharemoments.ShareMomentsCache;

/**
 * The SDK's entry: the game initializes it once, with its {@link NextpeerConfiguration}.
 */
public final class Nextpeer {

	private static NextpeerConfiguration configuration = null;

	private static final NextpeerSettings defaultSettings = new NextpeerSettings();

	private static final NextpeerScreenshotTaker defaultScreenshotTaker = new DefaultScreenshotTaker();

	private Nextpeer() {
	}

	/**
	 * Starts the SDK: logging, the stores, the backend client, analytics, the strings and the
	 * session (device awake, then registration). Later calls are ignored.
	 */
	public static void initialize(final NextpeerConfiguration config) {
		// A second call returns here, even with another configuration; the first configuration
		// stays for the life of the process.
		if (configuration != null) {
			return;
		}
		// The configuration is set before the services start, so the getters below already see it
		// while they initialize.
		configuration = config;
		// Only the application context is passed on, so the static holders never keep an activity
		// alive.
		final Context context = config.getContext().getApplicationContext();

		// Foundations
		AppContext.init(context);
		NPLog.initialize(context);
		SessionStore.init(context);
		// The game key becomes DeviceInfo's api key; a later init keeps the first key.
		DeviceInfo.init(context, config.getGameKey());

		// Backend client and analytics
		WebServiceProvider.init(context);
		EventTracker.init(config.getGameKey());
		ActionDispatcher.initialize(context);

		// Texts, then the session (device/awake, user/register)
		StringService.init(context);
		SessionManager.initialize();

		// Then the services (tournaments, buddies, push, ...).
		TournamentManager.initialize();
		RankingOverlay.init(context);
		ShareMomentsCache.init(context);
		UserProfileManager.initialize();
		BuddyManager.initialize();
		MatchManager.init();
		LeaderboardService.initialize();
		NativeAdsManager.create();
		GeneralStream.getInstance();
		MyStream.getInstance();
		PushServiceManager.initialize(context);
	}

	/**
	 * @return the settings given in the configuration, or the default settings; never null.
	 */
	public static NextpeerSettings getNextpeerSettings() {
		final NextpeerSettings settings = configuration == null ? null : configuration.getSettings();
		return settings != null ? settings : defaultSettings;
	}

	/**
	 * @return the game's screenshot taker, or the built-in one; never null.
	 */
	public static NextpeerScreenshotTaker getScreenshotTaker() {
		final NextpeerScreenshotTaker taker = configuration == null ? null : configuration.getScreenshotTaker();
		return taker != null ? taker : defaultScreenshotTaker;
	}

	/**
	 * Null before initialize, or when the configuration has no listener.
	 */
	public static NextpeerListener getNextpeerListener() {
		return configuration == null ? null : configuration.getListener();
	}
}
