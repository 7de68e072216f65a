package com.pelverix.android.ui.avatar;

import android.graphics.Bitmap;

import bolts.Task;
import com.pelverix.android.open.ui.crop.NPDialogFragmentCropImage;

final class CropResultListener implements NPDialogFragmentCropImage.OnImageCroppedListener {

	final CropRequestTask parent;
	
	CropResultListener(final CropRequestTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onCancel() {
		// Cancelling the crop passes false to notifyFailure, while every other failure path here
		// passes true.
		this.parent.picker.notifyFailure(false);
	}

	@Override
	public final void onImageCropped(final Bitmap croppedImage) {
		// CropResultTask saves a file, so it runs in the background, unlike the other tasks in this flow.
		Task.callInBackground(new CropResultTask(this, croppedImage));
	}
}
