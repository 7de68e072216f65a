/*
 * Receives the users found by a search. When the list is non-empty, it wraps each user in a
 * BuddyProfileItem, shows the results container and replaces the adapter's items.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.buddy.FoundUser;

import java.util.ArrayList;
import java.util.List;

final class SearchResultsCallback implements BuddyManager.UserSearchCallback {
	final SearchTextWatcher watcher;

	SearchResultsCallback(SearchTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onResult(List<FoundUser> buddies) {
		// A null or empty result changes nothing on screen.
		if (buddies != null && !buddies.isEmpty()) {
			ArrayList<BuddyProfileItem> items = new ArrayList<BuddyProfileItem>();
			for (FoundUser buddy : buddies) {
				items.add(new BuddyProfileItem(buddy));
			}

			watcher.fragment.resultsContainer.setVisibility(View.VISIBLE);
			watcher.fragment.adapter.setItems(items);
		}
	}
}
