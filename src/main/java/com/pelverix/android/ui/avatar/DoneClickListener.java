package com.pelverix.android.ui.avatar;

import android.view.View;

import com.pelverix.android.ui.registration.AvatarSource;

/**
 * The done button of the preset grid: reports the selected avatar (none when the grid is empty)
 * and closes.
 */
final class DoneClickListener implements View.OnClickListener {

	final AvatarSelectDialog dialog;

	DoneClickListener(final AvatarSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		// An empty grid has no item to select, so null is reported without asking the adapter.
		final AvatarSource selected = this.dialog.adapter.getCount() > 0 ? this.dialog.adapter.getSelectedItem() : null;
		if (null != this.dialog.listener) {
			this.dialog.listener.onAvatarSelected(selected);
		}
		this.dialog.closeDialog();
	}
}
