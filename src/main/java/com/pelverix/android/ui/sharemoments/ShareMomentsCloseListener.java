package com.pelverix.android.ui.sharemoments;

import android.view.View;

/**
 * Closes the share moments dialog, which also clears the screenshot cache.
 */
final class ShareMomentsCloseListener implements View.OnClickListener {
	/**
	 * The dialog is held so a click closes the same instance this listener was built for.
	 */
	final ShareMomentsDialog dialog;

	ShareMomentsCloseListener(final ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// Closing goes through the dialog's own method, so its cache clearing runs as well.
		dialog.closeDialog();
	}
}
