/*
 * Shows the crop dialog for a picked image on the picker's fragment manager, with a
 * CropResultListener that receives this task and through it the picker and the image source.
 */
package com.pelverix.android.ui.avatar;

import android.net.Uri;

import com.pelverix.android.open.ui.crop.NPDialogFragmentCropImage;

import java.util.concurrent.Callable;

/**
 * Opens the crop step for a picked or captured image; runs on the UI thread.
 */
final class CropRequestTask implements Callable<Void> {

	final AvatarPicker picker;
	final Uri image;
	final AvatarPicker.ImageSource imageSource;

	CropRequestTask(final AvatarPicker picker, final Uri image, final AvatarPicker.ImageSource imageSource) {
		this.picker = picker;
		this.image = image;
		this.imageSource = imageSource;
	}

	@Override
	public final Void call() {
		final NPDialogFragmentCropImage crop = NPDialogFragmentCropImage.newInstance(this.image);
		// The listener gets this task itself rather than a copy of its fields.
		crop.setOnImageCroppedListener(new CropResultListener(this));
		crop.show(this.picker.fragmentManager, "CropImage");
		return null;
	}
}
