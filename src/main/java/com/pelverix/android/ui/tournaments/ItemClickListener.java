package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

/**
 * Opens a challenge: a pending one is joined, any other shows its results page.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	ChallengesFragment fragment;

	ItemClickListener(ChallengesFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc) callback method to be invoked when an item in this view has been clicked.
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The game is always typed Buddies. Its tournament or opponent ids can be null when no
		// match is found or there is no profile.
		Match match = (Match) parent.getItemAtPosition(position);
		TournamentGame game = new TournamentGame();
		game.tournament = ChallengesFragment.obtainTournament(match.getTournamentId());
		game.playerUuids = ChallengesFragment.obtainOpponentsIds(match);
		game.matchId = match.getMatchId();
		game.matchType = TournamentGame.TournamentGameType.Buddies;
		// Pending state decides join versus results, and which event is tracked.
		if (ChallengeUtils.isPending(match)) {
			// Track tapping on new challenge info button.
			EventTracker.trackEvent("NPA_CHALLENGES_TAPPED_NEW_CHALLENGE_INFO");
			TournamentLauncher.joinChallenge(this.fragment, game);
		} else {
			// Track tapping on completed challenge info.
			EventTracker.trackEvent("NPA_CHALLENGES_TAPPED_COMPLETED_CHALLENGE_INFO");
			StaticResultsFragment resultsFragment = new StaticResultsFragment();
			resultsFragment.setResults(match, game);
			this.fragment.selectPage(resultsFragment);
		}
	}
}
