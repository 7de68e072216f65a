/*
 * Follows the edit-profile action dialog shown to a signed-out user. On RESULT_OK it opens the
 * user's own profile dialog in the host. The caller's callback, if any, then gets the same result
 * code, whatever it is.
 */
package com.pelverix.android.ui.profile;

import android.support.v4.app.Fragment;

import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class DialogResultCallback implements ActionDialogs.ActionDialogCallback {
	
	final Fragment fragment;
	final ProfileDialogs.ProfileDialogCallback callback;
	
	DialogResultCallback(Fragment fragment, ProfileDialogs.ProfileDialogCallback callback) {
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public final void onResult(int resultCode) {
		if (resultCode == DialogResults.RESULT_OK) {
			MyProfileDialog profile = new MyProfileDialog();
			((DialogHost) fragment).openDialog(profile, "MyProfile", null);
		}
		if (callback != null) {
			callback.onResult(resultCode);
		}
	}
}
