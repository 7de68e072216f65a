/*
 * Forwards each tournament pulse from the manager to the active results page, which then syncs its
 * adapter with the manager's current results.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.tournament.TournamentListener;

/**
 * The tournament results listener.
 */
final class TournamentPulseListener extends TournamentListener {
	/**
	 * Registered in onFirstShow and removed by stopListening or onDestroy.
	 */
	protected final TournamentActiveResultsFragment fragment;

	TournamentPulseListener(TournamentActiveResultsFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.tournament.TournamentListener#onReceiveTournamentPulse()
	 */
	@Override
	public final void onReceiveTournamentPulse() {
		// Update the results accordingly.
		this.fragment.updateResults();
	}
}
