/*
 * Ends the loading state that PlayerClickListener started once the profile dialog reports back. It
 * shows the failed-to-fetch message only when the result is FAILED.
 */
package com.pelverix.android.ui.leaderboard;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class ProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {
	
	final PlayerClickListener listener;
	
	ProfileFetchCallback(PlayerClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResult(int result) {
		listener.fragment.hideProgress();
		if (result == DialogResults.FAILED) {
			listener.fragment.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
		}
	}
	
}
