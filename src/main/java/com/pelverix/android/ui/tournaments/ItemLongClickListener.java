package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchManager;

/**
 * A long press archives a completed challenge. Pending ones are ignored, but the press is still
 * consumed.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private ChallengesFragment fragment;

	ItemLongClickListener(ChallengesFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc) callback method to be invoked when an item in this AdapterView has been clicked and held
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Match match = (Match) parent.getItemAtPosition(position);

		// Should only delete completed challenges
		if (!ChallengeUtils.isPending(match)) {
			// Track archiving.
			EventTracker.trackEvent("NPA_CHALLENGES_ARCHIVE_CHALLENGE");
			// Archive the match.
			MatchManager.getInstance().archiveMatch(match.getMatchId().intValue());
			// The row is removed at once, without waiting for the archive request to finish.
			this.fragment.adapter.remove(match);
		}

		// Consume click event
		return true;
	}
}
