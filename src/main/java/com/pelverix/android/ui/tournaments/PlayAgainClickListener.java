/*
 * Handles the play-again button on the active results page. It tracks the event that matches the
 * button's label, stops the tournament updates and the pulse listener, and then launches the
 * fragment's stored game.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class PlayAgainClickListener implements View.OnClickListener {

	final TournamentActiveResultsFragment fragment;
	
	PlayAgainClickListener(TournamentActiveResultsFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// Track tapping on play again.
		if (this.fragment.challengeMode) {
			// challengeMode was set in onCreateView, where Buddies games also got the
			// challenge-again label.
			EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_NEW_CHALLENGE");
		} else {
			EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_PLAY_AGAIN");
		}

		// First stop listening.
		this.fragment.stopListening();

		// fragment.game can be null when the page was opened without one.
		TournamentLauncher.launchTournament(this.fragment, this.fragment.game);
	}
}
