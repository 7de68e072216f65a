/*
 * Opens the games tab of a profile fragment. It fires the fragment's games-pressed hook and gets
 * the fragment's own tab type. It fills the tab with the fragment's common games, ads, user id and
 * games title, then opens it under the tag UserGames.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.ads.NPAdClickContext;

/**
 * Clicking the games tab button.
 */
final class GamesClickListener implements View.OnClickListener {
	
	final BaseProfileFragment fragment;
	
	GamesClickListener(final BaseProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.onGamesPressed();
		BaseGamesTab tab = fragment.createGamesTab();
		tab.setup(fragment.getCommonGames(), fragment.getCommonAds(), fragment.getUserDetails().userId, NPAdClickContext.USER_PROFILE, true, fragment.getGamesTitle());
		fragment.openTab(tab, "UserGames");
	}
}
