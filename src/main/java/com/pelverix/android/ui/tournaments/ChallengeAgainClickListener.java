/*
 * Records the new-challenge tap on the static results screen, then starts a tournament launch from
 * that fragment with the game it holds.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

/**
 * Challenges the players of a finished match again, with the fragment's game.
 */
final class ChallengeAgainClickListener implements View.OnClickListener {

	final StaticResultsFragment fragment;

	ChallengeAgainClickListener(StaticResultsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_NEW_CHALLENGE");
		// The game is read at tap time, not when the listener is built.
		TournamentLauncher.launchTournament(this.fragment, this.fragment.game);
	}
}
