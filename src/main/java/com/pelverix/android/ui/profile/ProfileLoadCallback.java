/*
 * Receives the outcome of fetching an opponent's details. On success it opens an opponent profile
 * dialog in the host, under the same tag as the user's own profile, and reports RESULT_OK. On
 * failure it opens nothing and reports RESULT_FAILED.
 */
package com.pelverix.android.ui.profile;

import android.support.v4.app.Fragment;

import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogResults;

final class ProfileLoadCallback implements UserProfileManager.OpponentDetailsListener {
	
	/**
	 * Must also be a DialogHost, since onOpponentDetailsFetched casts it.
	 */
	final Fragment fragment;
	final ProfileDialogs.ProfileDialogCallback callback;
	
	ProfileLoadCallback(Fragment fragment, ProfileDialogs.ProfileDialogCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}
	
	@Override
	public final void onOpponentDetailsFetched(NPUserProfile.UserDetails opponent) {
		OpponentProfileDialog profile = new OpponentProfileDialog(opponent);
		((DialogHost) fragment).openDialog(profile, "MyProfile", null);
		if (callback != null) {
			callback.onResult(DialogResults.RESULT_OK);
		}
	}
	
	@Override
	public final void onOpponentDetailsFailed() {
		if (callback != null) {
			callback.onResult(DialogResults.RESULT_FAILED);
		}
	}		
}
