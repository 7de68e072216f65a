/*
 * Completion handler for a profile fetch shown with progress: any result hides the progress, and
 * only RESULT_FAILED also shows the failed-to-fetch message.
 */
package com.pelverix.android.ui.profile;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;

final class ProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {
	
	final OpponentProfileDialog profile;
	
	ProfileFetchCallback(OpponentProfileDialog profile) {
		this.profile = profile;
	}
	
	@Override
	public final void onResult(int resultCode) {
		profile.hideProgress();
		if (resultCode == DialogResults.RESULT_FAILED) {
			profile.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
		}					
	}		
}
