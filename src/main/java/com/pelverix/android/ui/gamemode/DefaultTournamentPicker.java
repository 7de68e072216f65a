/*
 * Completes a launch that had no tournament. The picked tournament is written into the held
 * request, which then goes back through the normal dispatch path.
 */
package com.pelverix.android.ui.gamemode;

import android.support.v4.app.Fragment;

import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.DialogHost;

final class DefaultTournamentPicker implements TournamentLauncher.TournamentPicker {
    
    final TournamentGame tournamentRequest;
    
    DefaultTournamentPicker(final TournamentGame request) {
        this.tournamentRequest = request;
    }

    @Override
    public final <Y extends Fragment & DialogHost> void onTournamentPicked(final Y fragment, 
            final Tournament tournament) {
        // Dispatch branches on this tournament's game mode, so it must be set first.
        this.tournamentRequest.tournament = tournament;
        TournamentLauncher.dispatchTournament(fragment, this.tournamentRequest);
    }
    
}
