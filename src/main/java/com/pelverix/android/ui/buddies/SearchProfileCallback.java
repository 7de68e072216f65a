/*
 * Runs when the profile dialog opened from a search result reports back. It always hides the
 * loading progress shown on tap, and it shows a fetch-failed message only when the result equals
 * DialogResults.FAILED.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.R;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class SearchProfileCallback implements ProfileDialogs.ProfileDialogCallback {
	final SearchResultClickListener parent;

	SearchProfileCallback(SearchResultClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onResult(int result) {
		parent.fragment.hideProgress();
		if (result == DialogResults.FAILED) {
			parent.fragment.showMessage(R.string.np__string_service_opponent_profile_status_failed_to_fetch_label_key);
		}
	}
}
