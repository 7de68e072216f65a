/*
 * Starts the quick-play flow from the stream footer button: it logs the tap, then opens the
 * tournament selector on the owning fragment.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

final class QuickPlayClickListener implements android.view.View.OnClickListener {
	
	final GamestreamFragment fragment;
	
	QuickPlayClickListener(final GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		EventTracker.trackEvent("NPA_STREAM_TAPPED_START_GAME");
		
		TournamentLauncher.showTournamentSelector(this.fragment);
	}
}
