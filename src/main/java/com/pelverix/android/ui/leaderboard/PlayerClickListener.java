/*
 * Opens the profile dialog for a tapped row of the top list. It shows a loading indicator, which
 * ProfileFetchCallback hides when the dialog reports back.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class PlayerClickListener implements android.widget.AdapterView.OnItemClickListener {

	final LeaderboardFragment fragment;
	
	PlayerClickListener(LeaderboardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LeaderboardEntry entry = (LeaderboardEntry) fragment.adapter.getItem(position);
		String userId = entry.getUserId();
		// A missing user id counts as the current player, as does the user's own id; both log the
		// current-player event.
		if (userId == null || userId.equals(UserProfileManager.getInstance().getUserProfile().userDetails.userId)) {
			fragment.trackEvent("NPA_LEADERBOARD_TAPPED_CURRENT_PLAYER");
		} else {
			fragment.trackEvent("NPA_LEADERBOARD_TAPPED_PLAYER");
		}
		
		fragment.showProgress(R.string.np__string_service_status_loading_label_key);
		
		ProfileDialogs.show(userId, fragment, new ProfileFetchCallback(this));
	}

}
