/*
 * Completes a post that needed sign-up first. On a positive sign-up result it opens the stream
 * post dialog under the tag "GamestreamPost", the same dialog a signed-in user gets directly.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class PostDialogCallback implements ActionDialogs.ActionDialogCallback {
	
	final GamestreamFragment fragment;
	
	PostDialogCallback(final GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int result) {
		if (result == DialogResults.POSITIVE) {
			GameStreamPostDialog dialog = new GameStreamPostDialog();
			this.fragment.openDialog(dialog, "GamestreamPost", null);
		}
	}
}
