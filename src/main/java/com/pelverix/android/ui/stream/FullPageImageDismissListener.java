/*
 * Back-button handler for the full-page image dialog. It logs the dismissal event, then closes the
 * dialog it was created with.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class FullPageImageDismissListener implements View.OnClickListener {
	final FullPageImageDialog dialog;
	FullPageImageDismissListener(final FullPageImageDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_STREAM_INFO_DIALOG_DISMISSED");
		this.dialog.closeDialog();
	}
}
