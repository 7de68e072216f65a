/*
 * Receives the tournament chosen for a random game, stores it on the held request and hands that
 * request to dispatch.
 */
package com.pelverix.android.ui.gamemode;

import android.support.v4.app.Fragment;

import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.DialogHost;

final class ModePickListener implements TournamentLauncher.TournamentPicker {
    
    final TournamentGame tournamentRequest;
    
    ModePickListener(final TournamentGame request) {
        this.tournamentRequest = request;
    }

    @Override
    public final <Y extends Fragment & DialogHost> void onTournamentPicked(final Y fragment, 
            final Tournament tournament) {
        //Keep random tournament mode
        this.tournamentRequest.tournament = tournament;
        // Dispatch runs against the fragment passed in here, which may be the selector dialog
        // itself rather than the fragment that started the launch.
        TournamentLauncher.dispatchTournament(fragment, this.tournamentRequest);
    }
    
}
