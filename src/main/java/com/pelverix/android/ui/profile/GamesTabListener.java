/*
 * One listener object serves the games tab in four roles, each forwarding to the tab. The back
 * button cancels and closes the tab, and the first touch scroll is reported once. The ad's action
 * challenges the tab's player, and the ad's completion counts as an install press. The only state
 * shared with the tab is its scrolled flag, which this class sets and reads.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.widget.AbsListView;

import com.pelverix.android.ui.ads.NativeAdActionListener;
import com.pelverix.android.ui.ads.NativeAdCompletionListener;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

import java.util.ArrayList;

/**
 * The games page's back button, list scrolling and ad actions: install is recorded, create-match
 * challenges the page's player.
 */
final class GamesTabListener implements View.OnClickListener, AbsListView.OnScrollListener, NativeAdActionListener,
		NativeAdCompletionListener {

	final BaseGamesTab tab;

	GamesTabListener(final BaseGamesTab tab) {
		this.tab = tab;
	}

	@Override
	public final void onClick(final View v) {
		this.tab.onCancelled();
		this.tab.closeDialog();
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Only the first scroll by the user is recorded.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !this.tab.scrolled) {
			this.tab.scrolled = true;
			this.tab.onScrolled();
		}
	}

	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
	}

	@Override
	public final void onAction() {
		this.tab.onChallengePressed();
		final ArrayList<String> userIds = new ArrayList<String>();
		// The challenge list holds exactly one id: the player whose games the tab shows.
		userIds.add(this.tab.userId);
		TournamentLauncher.createBuddiesChallenge(this.tab, userIds);
	}

	@Override
	public final void onComplete() {
		this.tab.onInstallPressed();
	}
}
