/*
 * Ends the loading state that SurroundingClickListener started once the profile dialog reports
 * back. On FAILED it shows the general no-network text, not the fetch-failed text that the top
 * list uses.
 */
package com.pelverix.android.ui.leaderboard;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class SurroundingFetchCallback implements ProfileDialogs.ProfileDialogCallback {
	final SurroundingClickListener listener;
	
	SurroundingFetchCallback(SurroundingClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onResult(int result) {
		listener.fragment.hideProgress();
		if (result == DialogResults.FAILED) {
			listener.fragment.showMessage(R.string.np__string_service_general_no_network_dialog_text_key);
		}
	}
}
