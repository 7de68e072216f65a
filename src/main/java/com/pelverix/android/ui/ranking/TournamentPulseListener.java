/*
 * The pulse path does all the rank math here. It finds the current player's position in the ranked
 * list, cuts a window of up to three players around it and maps them to avatar URLs. It then
 * either builds the configured view and posts the show runnable, or updates the existing view in
 * place. Every hide goes through the overlay's postHide, so window removal stays on the
 * main-looper handler.
 */
package com.pelverix.android.ui.ranking;

import android.content.Intent;
import android.os.Bundle;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.tournament.TournamentListener;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.ui.tabhost.MainFragment;
import com.pelverix.android.ui.tournaments.ChallengesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the rank overlay from tournament events: finishing, errors and tournament end hide it,
 * and pulses create or update it. Once the current player has finished, the dashboard opens on
 * the live results of the tournament game.
 */
final class TournamentPulseListener extends TournamentListener {
	final RankingOverlay overlay;
	TournamentPulseListener(final RankingOverlay overlay) {
		this.overlay = overlay;
	}
	@Override
	public final void onCurrentPlayerFinished() {
		this.overlay.postHide();
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK; the stored context is whatever init received. The dashboard
		// opens on the challenges tab in results mode for the current connect data.
		this.overlay.context.startActivity(new Intent(this.overlay.context, NextpeerActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			.putExtra(NextpeerActivity.EXTRA_INITIAL_TAB, MainFragment.InitialTab.CHALLENGES)
			.putExtra(NextpeerActivity.EXTRA_TAB_ARGUMENTS, ChallengesFragment.buildArguments(
				ChallengesFragment.ScreenType.Results, TournamentManager.getInstance().getConnectData(), new Bundle())));
	}
	@Override
	public final void onEncounterTablerError() {
		this.overlay.postHide();
	}
	@Override
	public final void onEncounterWebServicesError(Throwable error) {
		this.overlay.postHide();
	}
	@Override
	public final void onReceiveTournamentPulse() {
		// Pulses are ignored while the overlay is inactive or no tournament is in progress. With
		// fewer than two ranked players, no overlay is built or updated.
		if (this.overlay.active && TournamentManager.getInstance().isInProgress()) {
			List<Player> players = TournamentManager.getInstance().getRankedPlayers();
			if(players.size() < 2) {
				return;
			}
			int numberOfPlayers = players.size();
			
			// currentPlayerRank counts the players before the current one, which gives a
			// zero-based rank. If the current player is absent, it ends equal to the list size.
			int currentPlayerRank = 0;
			boolean currentPlayerFound = false;
			for(Player player : players) {
				if( currentPlayerFound == false && player.isCurrentPlayer()) {
					currentPlayerFound = true;
				}
				
				if(currentPlayerFound == false) {
					currentPlayerRank += 1;
				}
			}
			
			// Centers a window of three on the player, clamped to the list. With 5 players, rank 3
			// gives start min(2,2)=2 (players 2 to 4), rank 0 gives max(-1,0)=0, and rank 4 gives
			// min(3,2)=2. With 2 players, the length is 2 and the start is 0.
			final int startingIndex = Math.max(Math.min(currentPlayerRank-1, numberOfPlayers-3), 0);
			final int lengthOfSubRanks = Math.min(3, numberOfPlayers);
			final List<Player> subRanks = players.subList(startingIndex, startingIndex+lengthOfSubRanks);
			final ArrayList<String> url = new ArrayList<String>(subRanks.size());
			
			for(final Player player : subRanks) {
				// Missing image URLs become empty strings, so each list slot still lines up with
				// its player.
				url.add(player.imageUrl != null ? player.imageUrl : "");
			}
			
			// Only the first pulse after a hide builds a view, using the five-argument update that
			// carries the total. Later pulses use the four-argument update.
			if(overlay.rankView == null) { 
				NPRanksView rankView = null;
				final NextpeerSettings.NextpeerRankingDisplayStyle style = Nextpeer.getNextpeerSettings().inGameNotificationStyle;
				switch(style) {
					case LIST:
						NextpeerSettings.NextpeerRankingDisplayAlignment alignment = Nextpeer.getNextpeerSettings().inGameNotificationAlignment;
						switch(alignment) {
							case HORIZONTAL:
								rankView = new NPRanksListHorizontalView(overlay.context);
								break;
							case VERTICAL:
								rankView = new NPRanksListVerticalView(overlay.context);
								break;
							default:
								throw new IllegalArgumentException("Unknown notification alignment, could not create list rank view. Notification alignment = " + alignment);
						}
						break;
					case SOLO:
						rankView = new NPRanksSoloView(overlay.context);
						break;
					default:
						throw new IllegalArgumentException("Unknown notification style, could not create view. Notification Style = " + style);
				}
				this.overlay.rankView = rankView;
				this.overlay.rankView.updateRanks(startingIndex, lengthOfSubRanks, url, currentPlayerRank, numberOfPlayers);
				if(this.overlay.handler != null && this.overlay.showViewRunnable != null) {
					this.overlay.handler.post(this.overlay.showViewRunnable);
				}
			}
			else {
				this.overlay.rankView.updateRanks(startingIndex, lengthOfSubRanks, url, currentPlayerRank);
			}
		}
	}
	@Override
	public final void onTournamentEnd() {
		this.overlay.postHide();
	}	
}
