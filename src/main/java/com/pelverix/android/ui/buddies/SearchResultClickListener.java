/*
 * Opens the profile of a tapped search result. It logs an analytics event and shows a loading
 * indicator. It then takes the id of the adapter item at the tapped position and asks
 * ProfileDialogs to show it, with SearchProfileCallback hiding the indicator afterwards.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {

	final SearchUsersDialog fragment;

	SearchResultClickListener(SearchUsersDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EventTracker.trackEvent("NPA_BUDDIES_SEARCH_TAPPED_BUDDY");
		fragment.showProgress(R.string.np__string_service_status_loading_label_key);
		BuddyProfileItem item = fragment.adapter.getItemAt(position);
		ProfileDialogs.show(item.getId(), fragment, new SearchProfileCallback(this));
	}
}
