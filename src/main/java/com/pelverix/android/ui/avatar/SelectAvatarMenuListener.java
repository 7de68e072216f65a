/*
 * Menu item listener that opens the picker's preset-avatar source dialog.
 */
package com.pelverix.android.ui.avatar;

import android.view.MenuItem;

/**
 * The preset-avatar item of the photo menu.
 */
final class SelectAvatarMenuListener implements MenuItem.OnMenuItemClickListener {

	final AvatarPicker picker;

	SelectAvatarMenuListener(final AvatarPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem) {
		this.picker.showSourceDialog();
		// Returning false leaves the click unconsumed, so the menu's default handling still runs.
		return false;
	}
}
