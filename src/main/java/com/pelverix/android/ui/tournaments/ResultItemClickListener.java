package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.ui.profile.ProfileDialogs;

/**
 * Reports the tapped player and opens that player's profile behind a progress overlay.
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final BaseResultsFragment fragment;

	ResultItemClickListener(BaseResultsFragment fragment) {
		this.fragment = fragment;
	}

	/*
	 * (non-Javadoc) Callback method to be invoked when an item in this AdapterView has been clicked.
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
	 * int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Notify playerSelected.
		this.fragment.onPlayerSelected(((ResultEntry) this.fragment.resultsAdapter.getItem(position)).playerId);

		// The overlay is hidden by ProfileFetchCallback, whatever the result.
		this.fragment.showProgress(R.string.np__string_service_status_loading_label_key);

		// Show the users profile if possible.
		ProfileDialogs.show(((ResultEntry) this.fragment.resultsAdapter.getItem(position)).playerId,
			this.fragment,
			new ProfileFetchCallback(this));
	}
}
