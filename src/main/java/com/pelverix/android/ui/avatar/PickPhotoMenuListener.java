/*
 * Menu action that starts the gallery picker for AvatarPicker and routes the result to
 * GalleryResultListener. If no pick intent is available when the item is clicked, it reports a
 * failure instead.
 */
package com.pelverix.android.ui.avatar;

import android.content.Intent;
import android.view.MenuItem;

import com.pelverix.android.NextpeerExternalActivitiesManager;

final class PickPhotoMenuListener implements android.view.MenuItem.OnMenuItemClickListener {

	final AvatarPicker picker;

	PickPhotoMenuListener(final AvatarPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem) {
		// Rebuilt and rechecked on click, because the menu may have been built under other
		// conditions; a null intent fails canResolve.
		Intent intent = AvatarPicker.createPickIntent(this.picker.activity);
		boolean resolve = this.picker.canResolve(intent);
		if (resolve) {
			// Request code 100 marks the gallery; the camera uses 101.
			NextpeerExternalActivitiesManager.getInstance().startActivityForResult(this.picker.activity, intent, 100, new GalleryResultListener(this.picker));
		} else {
			this.picker.notifyFailure(true);
		}

		// Returning false tells Android the click was not consumed here, so normal menu handling
		// continues.
		return false;
	}
}
