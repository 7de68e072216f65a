/*
 * Finishes a screenshot run for BackgroundManager. A returned bitmap is blurred, turned to
 * portrait, installed and saved; then any waiting callback is dismissed and the handler destroyed,
 * also when the bitmap is null.
 */
package com.pelverix.android.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.pelverix.android.NextpeerScreenshotTaker;

/* package */final class ScreenshotDoneCallback implements NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback
{
	final ScreenshotCreatedCallback parentCallback;
	final NextpeerScreenshotTaker.ScreenshotHandler handler;

	ScreenshotDoneCallback(ScreenshotCreatedCallback parentCallback, NextpeerScreenshotTaker.ScreenshotHandler handler)
	{
		super();
		this.parentCallback = parentCallback;
		this.handler = handler;
	}

	@Override
	public final void done(Bitmap bitmap)
	{
		parentCallback.background.screenshotFinished = true;
		if (bitmap != null)
		{
			// Marked as loaded so the cache file is not decoded over this fresh image.
			parentCallback.background.loadedFromDisk = true;
			Bitmap current = BitmapUtils.blurBitmap(parentCallback.context, bitmap);

			// Landscape results are rotated to portrait
			if (!BitmapUtils.isPortrait(current))
			{
				Matrix matrix = new Matrix();
				// Rotating 270 degrees swaps the sides, e.g. 1920 × 1080 becomes 1080 × 1920.
				matrix.postRotate(270);

				current = Bitmap.createBitmap(current, 0, 0, current.getWidth(), current.getHeight(), matrix, true);
			}

			parentCallback.background.setBackgroundBitmap(current);
			parentCallback.background.saveToDisk(current);
			// Both blur paths return a copy, so recycling the capture leaves current intact.
			bitmap.recycle();
		}

		if (parentCallback.background.callback != null)
		{
			parentCallback.background.callback.onDismiss();
		}

		handler.destroy();
	}
}
