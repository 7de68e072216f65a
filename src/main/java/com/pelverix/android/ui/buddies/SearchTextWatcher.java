/*
 * Starts a user search on every edit of the search box and routes the results back through
 * SearchResultsCallback.
 */
package com.pelverix.android.ui.buddies;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.buddy.BuddyManager;

final class SearchTextWatcher implements TextWatcher {

	final SearchUsersDialog fragment;

	SearchTextWatcher(SearchUsersDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Old results are cleared and hidden on each change, before any new search. An empty box
		// stops here, so no search runs and the list stays hidden.
		fragment.adapter.clear();
		fragment.resultsContainer.setVisibility(View.INVISIBLE);
		if(s.length() > 0) {
			EventTracker.trackWithParam("NPA_BUDDIES_SEARCH_EXECUTED", "search", s.toString());
			BuddyManager.getInstance().searchUsers(s.toString(), new SearchResultsCallback(this));
		}
	}
}
