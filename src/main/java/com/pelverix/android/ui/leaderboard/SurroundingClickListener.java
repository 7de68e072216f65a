/*
 * Opens the profile dialog for a tapped row in the section around the user, reading the entry from
 * the surrounding adapter rather than the main one. Every tap logs the plain player event, and
 * SurroundingFetchCallback hides the loading indicator afterwards.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class SurroundingClickListener implements android.widget.AdapterView.OnItemClickListener {
	final LeaderboardFragment fragment;

	SurroundingClickListener(LeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.trackEvent("NPA_LEADERBOARD_TAPPED_PLAYER");
		
		fragment.showProgress(R.string.np__string_service_status_loading_label_key);
		
		LeaderboardEntry entry = (LeaderboardEntry) fragment.surroundingAdapter.getItem(position);
		ProfileDialogs.show(entry.getUserId(), fragment, new SurroundingFetchCallback(this));
	}

}
