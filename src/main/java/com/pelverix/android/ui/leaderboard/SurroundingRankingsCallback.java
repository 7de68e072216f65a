/*
 * Handles the answer to the request for entries around the user, which RankingsCallback sends
 * after filling the top list. A null or empty answer changes nothing.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;

import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.leaderboard.LeaderboardService;

import java.util.List;

final class SurroundingRankingsCallback implements LeaderboardService.LeaderboardCallback {
	final LeaderboardFragment fragment;
	
	SurroundingRankingsCallback(LeaderboardFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onResult(List<LeaderboardEntry> entries) {
		if (entries == null || entries.isEmpty()) {
			return;
		}
		
		// Needs at least one entry in the top list; RankingsCallback makes this request only after
		// filling it.
		int maxTopPosition = ((LeaderboardEntry) fragment.adapter.getItem(fragment.adapter.getCount() - 1)).getPosition();
		int minSurroundingPosition = entries.get(0).getPosition();
		
		// A gap to the top list gets its own section; otherwise the overlapping entries are skipped
		if (minSurroundingPosition - maxTopPosition > 1) {
			fragment.surroundingContainer.setVisibility(View.VISIBLE);
			fragment.surroundingAdapter.addAll(entries);
			return;
		}
		
		int length = entries.size();
		// i counts the leading entries the top list already holds. For example, if the top list
		// ends at rank 10 and these are ranks 8 to 12, i is 3 and only ranks 11 and 12 are added.
		// A start at rank 11 gives an i of 0 and adds them all.
		int i = maxTopPosition - minSurroundingPosition + 1;
		if (i <= length - 1) {
			fragment.adapter.addAll(entries.subList(i, length));
		}
		
	}
	
}
