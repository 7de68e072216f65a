/*
 * Finishes a profile request started by ResultItemClickListener. It hides the progress that the
 * listener showed before opening the profile, and it shows a failure message only when the dialog
 * reports FAILED.
 */
package com.pelverix.android.ui.tournaments;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class ProfileFetchCallback implements ProfileDialogs.ProfileDialogCallback {
	/**
	 * Gives access to the results fragment through the listener's own fragment field.
	 */
	private final ResultItemClickListener listener;

	ProfileFetchCallback(ResultItemClickListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.profile.ProfileDialogs
	 * .ProfileDialogCallback#onResult(int)
	 */
	@Override
	public final void onResult(int result) {
		// Hide progress.
		this.listener.fragment.hideProgress();

		// Verify if we failed.
		if (result == DialogResults.FAILED) {
			// Show the failure message.
			this.listener.fragment
				.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
		}
	}
}
