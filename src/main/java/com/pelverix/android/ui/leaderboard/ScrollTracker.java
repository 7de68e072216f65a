/*
 * Logs a scroll event each time the ScrollChangeListener on the main leaderboard list reports that
 * its top has changed.
 */
package com.pelverix.android.ui.leaderboard;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.ScrollChangeListener;

final class ScrollTracker implements ScrollChangeListener.ScrollCallback {
	final LeaderboardFragment fragment;
	
	ScrollTracker(LeaderboardFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTopChanged() {
		EventTracker.trackEvent("NPA_LEADERBOARD_SCROLLED");
	}
}
