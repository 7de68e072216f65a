/*
 * Abstract dialog page that builds its view in code: a bar with a back button and a title above a
 * list that shows the games first and then the ads through one NativeAdsAdapter. setup must run
 * before onCreateView, which reads the stored lists, click context, view flag and title. A single
 * GamesTabListener is used as the back-button listener, both adapter callbacks and the scroll
 * listener. Subclasses supply the tab name, which is also the screen name, and the hooks for
 * install, challenge, display, cancel and scroll.
 */
package com.pelverix.android.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.ui.ads.NativeAdsAdapter;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.util.ArrayList;

/**
 * A page listing a player's games and ads, with their install and challenge actions. Subclasses
 * report the page's events.
 */
public abstract class BaseGamesTab extends BaseDialogFragment {

	/**
	 * These lists start empty, so a tab opened without setup shows an empty list instead of
	 * failing on null.
	 */
	private ArrayList<NPNativeAdItem> games = new ArrayList<NPNativeAdItem>();
	private ArrayList<NPNativeAdItem> ads = new ArrayList<NPNativeAdItem>();
	String userId;
	private NPAdClickContext clickContext = NPAdClickContext.USER_PROFILE;
	/**
	 * When true, the shown games and ads are reported as viewed when the page first shows.
	 */
	private boolean reportViews;
	private String title;
	boolean scrolled = false;

	protected abstract String getTabName();

	protected abstract void onInstallPressed();

	protected abstract void onChallengePressed();

	protected abstract void onDisplayed();

	protected abstract void onCancelled();

	protected abstract void onScrolled();

	/**
	 * Sets what the page shows; call before it is opened.
	 */
	public final void setup(final ArrayList<NPNativeAdItem> games, final ArrayList<NPNativeAdItem> ads, final String userId,
			final NPAdClickContext clickContext, final boolean reportViews, final String title) {
		// Null lists are replaced with empty ones, so onCreateView can always add them to the
		// adapter.
		this.games = games != null ? games : new ArrayList<NPNativeAdItem>();
		this.ads = ads != null ? ads : new ArrayList<NPNativeAdItem>();
		this.userId = userId;
		this.clickContext = clickContext;
		this.reportViews = reportViews;
		this.title = title;
	}

	@Override
	protected String getScreenName() {
		return getTabName();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		final GamesTabListener listener = new GamesTabListener(this);

		final LinearLayout actionBar = new LinearLayout(getActivity());
		final ImageButton backButton = new ImageButton(getActivity());
		backButton.setImageResource(android.R.drawable.ic_menu_revert);
		backButton.setOnClickListener(listener);
		actionBar.addView(backButton);
		final TextView titleView = new TextView(getActivity());
		titleView.setText(this.title);
		actionBar.addView(titleView);
		root.addView(actionBar);

		final ListView list = new ListView(getActivity());
		// The same listener fills both of the adapter's callback slots.
		final NativeAdsAdapter adapter = new NativeAdsAdapter(getActivity(), this.clickContext, listener, listener);
		// The order of the two addAll calls sets the list order: games above ads.
		adapter.addAll(this.games);
		adapter.addAll(this.ads);
		list.setAdapter(adapter);
		list.setOnScrollListener(listener);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Views are reported only on the first creation; after a restore savedInstanceState is
		// non-null, so the same items are not reported again.
		if (this.reportViews && savedInstanceState == null) {
			// The copy keeps the stored games list unchanged when the ads are appended.
			final ArrayList<NPNativeAdItem> shown = new ArrayList<NPNativeAdItem>(this.games);
			shown.addAll(this.ads);
			NativeAdsManager.getInstance().sendViewAds(shown, this.clickContext, NativeAdsManager.AdSection.PROFILE);
		}
		// root goes to the base class as the container, and the base class's result, not root
		// itself, is returned.
		return super.onCreateView(inflater, root, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onDisplayed runs on every resume, not only the first showing.
		onDisplayed();
	}
}
