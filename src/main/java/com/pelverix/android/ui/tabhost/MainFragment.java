/*
 * Hosts the tab screen: a ViewPager filled by TabPagerAdapter and bound to a sliding tab strip
 * whose underline color follows the selected page. onCreateView inflates the layout, finds the
 * pager and strip and makes sure TabHostManager exists; onActivityCreated then wires adapter,
 * strip and listener, selects the initial tab and registers a TabBadgeListener with the push
 * service. Each page selection is passed on to TabHostManager together with any pending arguments,
 * and clears that tab's badge. setInitialTab has to run before onActivityCreated for the initial
 * tab to apply.
 */
package com.pelverix.android.ui.tabhost;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPPagerSlidingTabStrip;
import com.pelverix.android.push.PushServiceManager;
import com.pelverix.android.ui.elements.NPTabButton;
import com.pelverix.android.ui.fragments.ProgressFragment;

/**
 * This fragment manages all the tabs. 
 */
public final class MainFragment extends ProgressFragment implements ViewPager.OnPageChangeListener {

	/**
	 * Plain int constants; NONE, like any value with no case in onActivityCreated, leaves the
	 * pager on the page it already shows.
	 */
	public static final class InitialTab {
		public static final int DEFAULT = 1;
		public static final int CHALLENGES = 2;
		public static final int BUDDIES = 3;
		public static final int NONE = 4;

		private static final int[] VALUES = {DEFAULT, CHALLENGES, BUDDIES, NONE};

		protected InitialTab() {
			// Cannot be instantiated.
		}

		@SuppressWarnings("unused")
		public static int[] values() {
			return VALUES.clone();
		}
	}
	
	private Bundle pendingArguments;

	// The initial tab to select. 
	private int initialTab = InitialTab.DEFAULT;
	
	/**
	 * The pager adapter.
	 */
	private TabPagerAdapter pagerAdapter;

	/**
	 * The view pager.
	 */
	protected ViewPager viewPager;
	
	/**
	 * The tab strip.
	 */
	protected NPPagerSlidingTabStrip tabStrip;
	
	/**
	 * Handle back press.
	 */
	public static boolean handleBackPress() {
		// Delegates to the manager, which returns true only when it popped a page pushed on the
		// current tab; false tells the caller to handle the back press itself.
		return TabHostManager.getInstance().handleBackPress();
	}

	/**
	 * Positions follow Tab.indexOf: 0 main, 1 leaderboard, 2 challenges, 3 buddies, 4 more; any
	 * other position falls back to the more color.
	 */
	private void updateIndicatorColor(int position) {
		switch (position) {
		case 0:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_stream_underline_color));
			break;
		case 1:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_leaderboard_underline_color));
			break;
		case 2:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_challenges_underline_color));
			break;
		case 3:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_buddies_underline_color));
			break;
		case 4:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_more_underline_color));
			break;
		default:
			tabStrip.setIndicatorColor(getResources().getColor(R.color.np__tab_more_underline_color));
			break;
		}
	}
	
	/**
	 * Takes effect only if called before onActivityCreated, which reads initialTab once. The
	 * bundle is later handed to the first page selected.
	 */
	public final void setInitialTab(int initialTab, Bundle arguments) {
		this.initialTab = initialTab;
		this.pendingArguments = arguments;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Resources res = getResources();
		FragmentManager fm = getChildFragmentManager();

		/*
		 * Tabs (ViewPager)
		 */
		pagerAdapter = new TabPagerAdapter(fm);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
		
		// Colors the underline for the page already showing, since the page-change listener has
		// not been called for it yet.
		updateIndicatorColor(viewPager.getCurrentItem());
		
		/*
		 * Select the initial tab
		 */
		
		switch (initialTab) {
		// DEFAULT falls through to CHALLENGES, so both open the challenges tab at index 2; BUDDIES
		// opens index 3.
		case InitialTab.CHALLENGES:
		case InitialTab.DEFAULT:
			viewPager.setCurrentItem(Tab.indexOf(Tab.TAB_CHALLENGES));
			break;
		case InitialTab.BUDDIES:
			viewPager.setCurrentItem(Tab.indexOf(Tab.TAB_BUDDIES));
			break;
		}
		
		PushServiceManager badgeService = PushServiceManager.getInstance();
		// Without a push service instance no badge will ever appear on the tabs; the problem is
		// only logged.
		if (badgeService == null) {
			NPLog.e("badgeService is null!");
		}
		else { 
			badgeService.setListener(new TabBadgeListener(this));
		}
	}
	
	 @Override
     public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View content = inflater.inflate(R.layout.np__main_fragment, container, false);
		 
		 viewPager = (ViewPager)content.findViewById(R.id.np__view_pager);
		 tabStrip = (NPPagerSlidingTabStrip)content.findViewById(R.id.np__tabs);
		 
		 // initialize creates the manager only when none exists, and it must run before
		 // onPageSelected or handleBackPress calls getInstance.
		 TabHostManager.initialize();
		 
		 return super.onCreateView(inflater, (ViewGroup)content, savedInstanceState);
     }
	 
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		TabHostManager.getInstance().selectTab(position);
		// The pending bundle goes to the first page selected, the initial tab; pages selected
		// afterwards get none in place of an earlier bundle for that position.
		TabHostManager.getInstance().setPageArguments(position, this.pendingArguments);
		this.pendingArguments = null;
		updateIndicatorColor(position);

		// The cast relies on the strip building its tab views as NPTabButton; selecting a tab
		// hides the badge TabBadgeListener showed on it.
		NPTabButton tab = (NPTabButton) tabStrip.getTabView(position);
		tab.setBadgeVisible(false);
	}
}
