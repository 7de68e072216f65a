package com.pelverix.android.ui.tournaments;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The user gave up waiting for a sync match: the dialog is closed, which also disconnects from the
 * tournament.
 */
final class SyncCancelClickListener implements View.OnClickListener {

	final TournamentLoadingDialog loadingFragment;

	SyncCancelClickListener(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}

	@Override
	public void onClick(View view) {
		// Tracked before closing, so the event is recorded even though closing tears the dialog
		// down.
		EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_SYNC_MATCH_CANCEL_BUTTON_PRESSED");
		loadingFragment.closeDialog();
	}
}
