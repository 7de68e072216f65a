/*
 * Back-button handler for the post dialog. It logs the cancel event and closes the dialog, and
 * closing also hides the soft keyboard.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class PostCancelListener implements View.OnClickListener {
	final GameStreamPostDialog dialog;
	PostCancelListener(final GameStreamPostDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_POST_CANCELLED");
		dialog.closeDialog();
	}
}
