/*
 * Connects the selector dialog's selection callback to a tournament picker, so that choosing a
 * tournament continues the pending launch.
 */
package com.pelverix.android.ui.gamemode;

import com.pelverix.android.tournament.Tournament;

final class TournamentSelectionAdapter implements TournamentSelectorDialog.OnTournamentSelectedListener {
    
    final TournamentLauncher.TournamentPicker picker;
    
    TournamentSelectionAdapter(final TournamentLauncher.TournamentPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onTournamentSelected(final TournamentSelectorDialog gameModeDialog,
            final Tournament tournament) {
        // The dialog itself is passed on as the fragment, so any later dialogs in the launch open
        // from it.
        this.picker.onTournamentPicked(gameModeDialog, tournament);
    }
    
}
