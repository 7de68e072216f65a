/*
 * Background step that runs after the user crops an image. It saves the cropped bitmap into the
 * picker's temp file, creating that file when none exists, in the format and quality taken from
 * the avatar settings. It then hands the file, the bitmap and the image source to the listener
 * through PhotoReadyTask on the UI thread. A null bitmap is reported as a failure with
 * notification.
 */
package com.pelverix.android.ui.avatar;

import android.graphics.Bitmap;

import bolts.Task;
import com.pelverix.android.ui.fragments.BitmapUtils;

import java.util.concurrent.Callable;

final class CropResultTask implements Callable<Void> {
	
	final CropResultListener listener;
	final Bitmap bitmap;
	
	CropResultTask(final CropResultListener listener, final Bitmap bitmap) {
		this.listener = listener;
		this.bitmap = bitmap;
	}
	
	@Override
	public final Void call() {
		if (null == this.bitmap) {
			this.listener.parent.picker.notifyFailure(true);
		} else {
			// The gallery path reaches this point with no temp file, so one is created here. The
			// camera path reuses the file the photo was written to.
			if (null == this.listener.parent.picker.photoFile) {
				this.listener.parent.picker.photoFile = this.listener.parent.picker.createTempFile(this.listener.parent.picker.profile.getCompressFormat());
			}
			BitmapUtils.saveBitmap(this.bitmap, this.listener.parent.picker.profile.getCompressFormat(), this.listener.parent.picker.profile.quality, this.listener.parent.picker.photoFile);
			// Without a listener the file is still written but nobody is told. The image source
			// comes from the CropRequestTask that started the crop.
			if (null != this.listener.parent.picker.listener) {
				Task.call(new PhotoReadyTask(this.listener.parent.picker, this.listener.parent.picker.photoFile,
						this.bitmap,
						this.listener.parent.imageSource), Task.UI_THREAD_EXECUTOR);
			}
		}
		
		// Callable<Void> needs a return value; the result is not used.
		return null;
	}
}
