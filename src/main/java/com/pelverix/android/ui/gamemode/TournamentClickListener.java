/*
 * Handles a tap on one tournament button in the selector dialog. The tap is logged as an analytics
 * event, and then the button's tournament is passed to the dialog's listener.
 */
package com.pelverix.android.ui.gamemode;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.tournament.Tournament;

final class TournamentClickListener implements View.OnClickListener {
	final Tournament tournament;

	final TournamentSelectorDialog dialog;

	TournamentClickListener(final TournamentSelectorDialog dialog,
			final Tournament tournament) {
		this.dialog = dialog;
		this.tournament = tournament;
	}

	@Override
	public final void onClick(final View v) {

		// Track the tournament selection tapped item.
		EventTracker.trackEvent("NPA_TOURNAMENT_SELECTION_TAPPED_ITEM");

		// A dialog built without a listener still logs taps but selects nothing.
		if (this.dialog.listener != null) {
			this.dialog.listener.onTournamentSelected(this.dialog,
					this.tournament);
		}
	}
}
