/*
 * Resets the user search when its cancel button is tapped, after logging an analytics event.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class SearchCancelClickListener implements View.OnClickListener {

	final SearchUsersDialog fragment;

	SearchCancelClickListener(SearchUsersDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent("NPA_BUDDIES_SEARCH_CANCELLED");
		// Emptying the box also fires SearchTextWatcher, which clears the adapter and hides the
		// results; no search runs for empty text.
		fragment.searchBox.setText("");
		fragment.adapter.clear();
		fragment.resultsContainer.setVisibility(View.INVISIBLE);
	}
}
