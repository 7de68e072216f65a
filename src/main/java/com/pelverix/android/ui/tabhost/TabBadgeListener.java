/*
 * Receives badge callbacks from the push service and shows the badge on the matching tab of its
 * MainFragment's strip. The challenges and buddies callbacks also record an analytics event and
 * notify the related manager: the match cache is invalidated, buddy fetching is allowed. The
 * messages and more callbacks both use the More tab's badge. MainFragment.onPageSelected hides a
 * badge again when its tab is selected.
 */
package com.pelverix.android.ui.tabhost;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.push.PushServiceManager;
import com.pelverix.android.ui.elements.NPTabButton;

final class TabBadgeListener implements PushServiceManager.BadgeListener {

	final MainFragment owner;
	
	/**
	 * @param mainFragment
	 */
	TabBadgeListener(MainFragment mainFragment) {
		this.owner = mainFragment;
	}

	@Override
	public final void showMatchBadge() {
		NPTabButton tab = (NPTabButton) owner.tabStrip.getTabView(Tab.indexOf(Tab.TAB_CHALLENGES));
		tab.setBadgeVisible(true);
		EventTracker.trackEvent("NPA_CHALLENGES_BADGE_UPDATE");
		MatchManager.getInstance().invalidateCache();
	}

	@Override
	public final void showBuddiesBadge() {
		NPTabButton tab = (NPTabButton) owner.tabStrip.getTabView(Tab.indexOf(Tab.TAB_BUDDIES));
		tab.setBadgeVisible(true);
		EventTracker.trackEvent("NPA_BUDDIES_BADGE_UPDATE");
		BuddyManager.getInstance().allowFetch();
	}
	
	@Override
	public final void showMessagesBadge() {
		NPTabButton tab = (NPTabButton) owner.tabStrip.getTabView(Tab.indexOf(Tab.TAB_MORE));
		tab.setBadgeVisible(true);
	}

	@Override
	public final void showMoreBadge() {
		NPTabButton tab = (NPTabButton) owner.tabStrip.getTabView(Tab.indexOf(Tab.TAB_MORE));
		tab.setBadgeVisible(true);
	}

}
