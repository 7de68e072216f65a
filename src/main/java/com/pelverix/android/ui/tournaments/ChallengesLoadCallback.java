/*
 * Ends a challenges fetch started by ChallengesFragment.refresh. It stops the swipe spinner,
 * clears the fragment's refreshing flag so the next refresh is accepted, and hides the blocking
 * progress only when that refresh showed it. On success it replaces the adapter's content and
 * switches between the list and the empty view.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.ListView;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.challenges.MatchesResult;
import com.pelverix.android.challenges.Result;

final class ChallengesLoadCallback implements MatchManager.ResultCallback {
	private ChallengesFragment fragment;
	/**
	 * Holds true for a swipe refresh, which did not show the blocking progress.
	 */
	private boolean reloading;

	ChallengesLoadCallback(ChallengesFragment challengesFragment, boolean reloading) {
		this.fragment = challengesFragment;
		this.reloading = reloading;
	}

	@Override
	public final void onFailure() {
		// Stop refreshing.
		this.fragment.refreshLayout.setRefreshing(false);
		// Without this reset, every later refresh would be dropped by the guard in refresh.
		this.fragment.refreshing = false;

		if (!this.reloading) {
			this.fragment.hideProgress();
		}
	}

	@Override
	public final void onSuccess(Result result) {
		// The result is cast to MatchesResult, so any other Result type would throw here.
		MatchesResult matchesResult = (MatchesResult) result;

		// Clear the adapter.
		this.fragment.adapter.clear();

		// Load the matches into the adapter.
		if (matchesResult != null) {
			// A null result adds nothing, so the adapter stays empty and the empty view is shown.
			this.fragment.adapter.addAll(matchesResult.getMatches());
		}

		// For example, zero matches hides the list and shows the empty view, while three matches
		// shows the list and hides the empty view.
		if (this.fragment.adapter.getCount() == 0) {
			this.fragment.challengesList.setVisibility(ListView.INVISIBLE);
			this.fragment.emptyView.setVisibility(View.VISIBLE);
			// Track empty view.
			EventTracker.trackEvent("NPA_CHALLENGES_EMPTY_VIEW_DISPLAYED");
		} else {
			this.fragment.challengesList.setVisibility(ListView.VISIBLE);
			this.fragment.emptyView.setVisibility(View.INVISIBLE);
		}

		// Mark as reloaded.
		this.fragment.refreshLayout.setRefreshing(false);
		this.fragment.refreshing = false;

		if (!this.reloading) {
			this.fragment.hideProgress();
		}
	}
}
