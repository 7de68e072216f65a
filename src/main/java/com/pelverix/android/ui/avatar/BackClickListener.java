package com.pelverix.android.ui.avatar;

import android.view.View;

/**
 * The back button of the preset grid: reports a cancel and closes.
 */
final class BackClickListener implements View.OnClickListener {

	final AvatarSelectDialog dialog;

	BackClickListener(final AvatarSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// The listener is optional; the dialog closes whether or not one is set.
		if (null != this.dialog.listener) {
			this.dialog.listener.onCancelled();
		}
		this.dialog.closeDialog();
	}
}
