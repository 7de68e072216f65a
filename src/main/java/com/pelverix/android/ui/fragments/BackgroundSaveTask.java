/*
 * A Callable that bolts runs on a background thread; it writes the bitmap to the file as JPEG at
 * quality 40 (0.4 × 100), ignores saveBitmap's success flag and returns null.
 */
package com.pelverix.android.ui.fragments;

import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.Callable;

/* package */final class BackgroundSaveTask implements Callable
{
	final BackgroundManager background;
	final Bitmap bitmap;
	final File file;

	/* package */BackgroundSaveTask(BackgroundManager background, Bitmap bitmap, File file)
	{
		super();
		this.background = background;
		this.bitmap = bitmap;
		this.file = file;
	}

	@Override
	public final Object call()
	{
		BitmapUtils.saveBitmap(this.bitmap, Bitmap.CompressFormat.JPEG, 0.4f, this.file);
		return null;
	}
}
