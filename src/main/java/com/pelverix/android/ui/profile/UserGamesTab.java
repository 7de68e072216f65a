/*
 * Games tab for an opponent's profile. Each hook of the base tab records a matching opponent-games
 * analytics event. getTabName reports UserGames, the same tag GamesClickListener opens the tab
 * under.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.analytics.EventTracker;

/**
 * Opponent profile games tab.
 */
public final class UserGamesTab extends BaseGamesTab {
	
	@Override
	protected String getTabName() {
		return "UserGames";
	}
		
	@Override
	protected void onInstallPressed() {
		EventTracker.trackEvent("NPA_OPPONENT_GAMES_INSTALL_PRESSED");
	}

	@Override
	protected void onChallengePressed() {
		EventTracker.trackEvent("NPA_OPPONENT_GAMES_CHALLENGE_PRESSED");
	}

	@Override
	protected void onDisplayed() {
		EventTracker.trackEvent("NPA_OPPONENT_GAMES_DISPLAYED");
	}

	@Override
	protected void onCancelled() {
		EventTracker.trackEvent("NPA_OPPONENT_GAMES_CANCELLED");
	}

	@Override
	protected void onScrolled() {
		EventTracker.trackEvent("NPA_OPPONENT_GAMES_SCROLLED");
	}
}
