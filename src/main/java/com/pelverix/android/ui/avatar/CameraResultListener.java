/*
 * Receives the camera activity's result for AvatarPicker. It accepts the photo only when the
 * result is OK and the picker's temp file, which was passed to the camera as its output, exists.
 * It then queues a crop request on the UI thread tagged CAMERA_ROLL. Any other outcome reports a
 * failure with notification.
 */
package com.pelverix.android.ui.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import bolts.Task;
import com.pelverix.android.NextpeerExternalActivitiesManager;

final class CameraResultListener implements NextpeerExternalActivitiesManager.OnActivityResultListener {

	final AvatarPicker picker;
	
	CameraResultListener(final AvatarPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onActivityResult(final int resultCode, final Intent data) {
		// The returned intent data is ignored; the camera writes into photoFile, so the file's
		// existence is the sign that a photo was taken.
		if (Activity.RESULT_OK == resultCode && null != this.picker.photoFile && this.picker.photoFile.exists()) {
			Uri fileUri = Uri.fromFile(this.picker.photoFile);
			if (null != fileUri) {
				Task.call(new CropRequestTask(this.picker, fileUri, AvatarPicker.ImageSource.CAMERA_ROLL), Task.UI_THREAD_EXECUTOR);
			} else {
				this.picker.notifyFailure(true);
			}
		} else {
			this.picker.notifyFailure(true);
		}
	}
}
