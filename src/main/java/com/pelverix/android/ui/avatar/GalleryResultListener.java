/*
 * Receives the gallery pick result for AvatarPicker. When the result is OK and carries a content
 * URI, it queues a crop request on the UI thread tagged SAVED_PHOTOS. A cancel, missing data or a
 * null URI reports a failure with notification.
 */
package com.pelverix.android.ui.avatar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import bolts.Task;
import com.pelverix.android.NextpeerExternalActivitiesManager;

final class GalleryResultListener implements NextpeerExternalActivitiesManager.OnActivityResultListener {
	
	final AvatarPicker picker;
	
	GalleryResultListener(final AvatarPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onActivityResult(final int resultCode, final Intent data) {
		Uri selectedImage = null;
		// Data is read only on RESULT_OK, so a cancelled pick leaves selectedImage null and ends
		// in failure.
		if (Activity.RESULT_OK == resultCode && null != data) {
			selectedImage = data.getData();
		}

		if (null != selectedImage) {
			Task.call(new CropRequestTask(this.picker, selectedImage, AvatarPicker.ImageSource.SAVED_PHOTOS), Task.UI_THREAD_EXECUTOR);
		} else {
			this.picker.notifyFailure(true);
		}
	}
}
