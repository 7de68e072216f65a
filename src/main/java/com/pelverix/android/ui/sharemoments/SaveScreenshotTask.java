/*
 * Background job that writes one captured screenshot to its cache slot file, using the compress
 * format and quality from the user's screenshot settings.
 */
package com.pelverix.android.ui.sharemoments;

import android.graphics.Bitmap;

import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.ui.fragments.BitmapUtils;

import java.io.File;
import java.util.concurrent.Callable;

final class SaveScreenshotTask implements Callable {
	final ShareMomentsCache cache;
	final Bitmap bitmap;
	final NPUserProfile.ScreenshotSettings settings;
	final File file;
	
	SaveScreenshotTask(final ShareMomentsCache cache, final Bitmap bitmap, final NPUserProfile.ScreenshotSettings settings, final File file) {
		this.cache = cache;
		this.bitmap = bitmap;
		this.settings = settings;
		this.file = file;
	}

	@Override
	public final Object call() {
		BitmapUtils.saveBitmap(bitmap, settings.getCompressFormat(), settings.quality, file);
		// Recycling frees the pixel memory once the file is written, so the bitmap must not be
		// used by anyone after this call.
		bitmap.recycle();
		return null;
	}
}
