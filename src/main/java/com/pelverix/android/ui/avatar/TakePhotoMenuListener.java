/*
 * Menu action that starts the camera for AvatarPicker. It makes sure a temp file exists, passes it
 * to the camera as the output location and routes the result to CameraResultListener. If the
 * camera intent does not resolve, it reports a failure with notification.
 */
package com.pelverix.android.ui.avatar;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;

import com.pelverix.android.NextpeerExternalActivitiesManager;

final class TakePhotoMenuListener implements MenuItem.OnMenuItemClickListener {

	final AvatarPicker picker;

	TakePhotoMenuListener(final AvatarPicker picker) {
		this.picker = picker;
	}

	@Override
	public final boolean onMenuItemClick(final MenuItem menuItem) {
		Intent intent = AvatarPicker.createCameraIntent();
		boolean resolve = this.picker.canResolve(intent);
		if (resolve) {
			// An existing temp file is reused, so a second photo overwrites the first.
			if (null == this.picker.photoFile) {
				this.picker.photoFile = this.picker.createTempFile(this.picker.profile.getCompressFormat());
			}
			// If createTempFile returned null, the camera is not started and no failure is sent.
			if (null != this.picker.photoFile) {
				// Through EXTRA_OUTPUT the camera writes the full image into this file, whose
				// existence CameraResultListener later checks.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.picker.photoFile));
				NextpeerExternalActivitiesManager.getInstance().startActivityForResult(this.picker.activity,
						intent, 101, new CameraResultListener(this.picker));
			}
		} else {
			this.picker.notifyFailure(true);
		}

		// False leaves the click unconsumed for normal menu handling.
		return false;
	}
}
