/*
 * Closes a profile lookup started by StreamFragmentBaseCallbacks.openProfile. It always hides the
 * loading progress that openProfile showed; only a FAILED result also shows a failed-to-fetch
 * message.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class ProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {
	
	final StreamFragmentBaseCallbacks parent;
	
	ProfileFetchCallback(final StreamFragmentBaseCallbacks parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result) {
		this.parent.fragment.hideProgress();
		if (result == DialogResults.FAILED) {
			this.parent.fragment.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
		}
	}
}
