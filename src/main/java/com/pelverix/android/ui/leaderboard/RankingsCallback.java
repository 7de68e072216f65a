/*
 * Receives the top entries of a tournament. A non-empty result fills the main list and starts the
 * request for entries around the user. An empty or null result shows the empty view instead.
 * Either way, the progress and pull spinners are stopped.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;
import com.pelverix.android.tournament.Tournament;

import java.util.List;

final class RankingsCallback implements LeaderboardService.LeaderboardCallback {
	final NPCircularProgressDrawable progressDrawable;
	final LeaderboardFragment fragment;
	final boolean silently;
	final Tournament tournament;
	
	RankingsCallback(LeaderboardFragment fragment, boolean silently, Tournament tournament, NPCircularProgressDrawable progress) {
		this.fragment = fragment;
		this.silently = silently;
		this.tournament = tournament;
		this.progressDrawable = progress;
	}

	@Override
	public void onResult(List<LeaderboardEntry> entries) {
		// Clears both lists again before filling them, so the answer replaces whatever they hold
		// at that moment.
		fragment.clearAdapters();
		
		if (entries != null && !entries.isEmpty()) {
			fragment.listContainer.setVisibility(View.VISIBLE);
			fragment.emptyView.setVisibility(View.INVISIBLE);
			fragment.adapter.addAll(entries);
			
			// This is requested only after the top list is filled, because
			// SurroundingRankingsCallback reads the last top entry to decide how to merge.
			fragment.loadSurrounding(silently, tournament);
			
		} else {
			fragment.listContainer.setVisibility(View.INVISIBLE);
			fragment.emptyView.setVisibility(View.VISIBLE);
			EventTracker.trackEvent("NPA_LEADERBOARD_EMPTY_VIEW_DISPLAYED");
		}
		
		if (progressDrawable != null) {
			progressDrawable.stop();
		}
		
		fragment.progressBar.setVisibility(View.INVISIBLE);
		fragment.refreshLayout.setRefreshing(false);
	}
}
