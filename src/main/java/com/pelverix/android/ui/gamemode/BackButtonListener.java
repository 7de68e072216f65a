package com.pelverix.android.ui.gamemode;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Logs a cancel event and closes the tournament selector when its back button is pressed.
 */
final class BackButtonListener implements View.OnClickListener {

    final TournamentSelectorDialog dialog;

    BackButtonListener(final TournamentSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // The cancel is tracked before closing, so it is logged even though the dialog then goes
        // away.
        EventTracker.trackEvent("NPA_TOURNAMENT_SELECTION_CANCELLED");
        dialog.closeDialog();
    }
}
