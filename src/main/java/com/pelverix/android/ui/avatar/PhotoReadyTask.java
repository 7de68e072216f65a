/*
 * Callable that carries a saved crop file, its bitmap and where the picture came from, and passes
 * all three to the picker listener's onPhotoReady when called.
 */
package com.pelverix.android.ui.avatar;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Hands the saved crop to the picker's listener on the UI thread.
 */
final class PhotoReadyTask implements Callable<Void> {

	final AvatarPicker picker;
	final File file;
	final Bitmap bitmap;
	final AvatarPicker.ImageSource imageSource;

	PhotoReadyTask(final AvatarPicker picker, final File file, final Bitmap bitmap, final AvatarPicker.ImageSource imageSource) {
		this.picker = picker;
		this.file = file;
		this.bitmap = bitmap;
		this.imageSource = imageSource;
	}

	@Override
	public final Void call() {
		this.picker.listener.onPhotoReady(this.file, this.bitmap, this.imageSource);
		// A Callable<Void> must return something, and null is the only Void value.
		return null;
	}
}
