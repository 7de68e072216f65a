/*
 * Receives each captured bitmap and stores it in a ring of cache slot files. It picks the slot
 * from the cache's next index and queues the save on a background thread. It then advances the
 * index modulo slotCount and raises the stored count, capped at slotCount.
 */
package com.pelverix.android.ui.sharemoments;

import android.graphics.Bitmap;

import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

import java.io.File;

import bolts.Task;

final class ScreenshotCaptureCallback implements NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback {
	final ShareMomentsCache cache;
	final boolean encrypted;
	
	ScreenshotCaptureCallback(final ShareMomentsCache cache) {
		this.cache = cache;
		// The only constructor fixes this to false, so the plain (I-prefixed) counters and files
		// are the ones used.
		this.encrypted = false;
	}
	
    @Override
    public final void done(final Bitmap bitmap) {
        // A null bitmap means the capture failed; stopping the timer ends capturing for the rest
        // of this tournament.
        if (bitmap == null) {
            // Error
            cache.cancelTimer();
        } else {
            NPUserProfile.ScreenshotSettings screenshotSettings = null;
            int index = 0;
            int count = 0;
            if(encrypted) {
                count = cache.storedEncryptedCount;
                index = cache.nextEncryptedIndex;
            } else {
                count = cache.storedCount;
                index = cache.nextIndex;
            }
            boolean success = true;
            
            if (bitmap != null) {
                File file = cache.getCacheFile(index, encrypted);
                file.deleteOnExit();
                screenshotSettings = UserProfileManager.getInstance().getUserProfile().screenshot;
                Task.callInBackground(new SaveScreenshotTask(cache, bitmap, screenshotSettings, file));
                success = true;
            } else {
                success = false;
            }
            
            // The counters move as soon as the save is queued, before the file has actually been
            // written.
            if (success) {
                ++index;
                // Wraps around so the oldest slot is overwritten next; for example, with slotCount
                // 3 and index 2, the next index becomes 0.
                index = index % cache.slotCount;
                if(encrypted){
                    cache.nextEncryptedIndex = index;
                } else {
                    cache.nextIndex = index;
                }
                // The stored count saturates at the ring size: after 5 captures with 3 slots it
                // stays at 3.
                count = Math.min(cache.slotCount, count + 1);
                if(encrypted){
                    cache.storedEncryptedCount = count;
                } else {
                    cache.storedCount = count;
                }
            }
        }
    }
}
