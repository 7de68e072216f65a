/*
 * Background job that frameEnd queues in FRAMEBUFFER mode. It fetches the offscreen framebuffer's
 * pixels and delivers a Bitmap. If the fetch yields null or a single-color image, it switches the
 * owner to READ_PIXELS, marks the framebuffer for destruction and requests another frame, so the
 * same pending callback is served by glReadPixels instead.
 */
package com.pelverix.android.screenshot;

import com.pelverix.android.open.NPLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;

/**
 * Reads a buffer from the framebuffer and creates a bitmap
 *
 */
final class ReadFramebufferTask implements Callable {

	final NPGLScreenshotHandler owner;
	final int width, height;

	ReadFramebufferTask(NPGLScreenshotHandler owner, int width, int height) {
		this.owner = owner;
		this.width = width;
		this.height = height;
	}

	// Checks whether the captured image consists of a single color

    private static boolean isSingleColor(NPGLScreenshotHandler owner, int width,
            int height, byte[] data) {
        boolean singleColor = true;

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.nativeOrder());
        // 0x20 means 4 bytes per pixel and 0x10 means 2, matching the ARGB_8888 or RGB_565 choice
        // in createBitmap. Any other format leaves the result true, so the caller falls back to
        // readPixels.
        if (owner.glInfo.pixelFormat == 0x20) {
            int firstPixel = buffer.getInt();
            // For example, a 100x50 image reads up to 5000 ints (20000 bytes) and stops at the
            // first pixel that differs.
            for (int i = 1; i < width * height; i++) {
                if (buffer.getInt() != firstPixel) {
                    singleColor = false;
                    break;
                }
            }
        } else if (owner.glInfo.pixelFormat == 0x10) {
            short firstPixel = buffer.getShort();
            for (int i = 1; i < width * height; i++) {
                if (buffer.getShort() != firstPixel) {
                    singleColor = false;
                    break;
                }
            }
        } else {
            NPLog.e("Unknown image format: " + owner.glInfo.pixelFormat);
        }

        return singleColor;
    }

	private Void readFramebuffer() {
		try {
            final byte[] data = NPGLScreenshotHandler.fetchFramebufferData(0, 0, width, height);

            if (data == null) {
                NPLog.e("Failed to fetch captured screenshot data, reverting to glReadPixels");

                owner.captureState = NPGLScreenshotHandler.CaptureMode.READ_PIXELS;
                owner.framebufferNeedsDestroy = true;
                FailedScreenshotReporter.reportFailedScreenshot(owner.glInfo);
                // The state is ACTIVE rather than REQUESTED, so the next frameStart does nothing.
                // That frame's frameEnd first destroys the framebuffer, then reads pixels at the
                // stored size.
                owner.frameState = NPGLScreenshotHandler.FrameState.ACTIVE;
                owner.requestNextFrameNotifications();
            } else if (isSingleColor(owner, width, height, data)) {
                NPLog.e("Captured image is all single color, reverting to glReadPixels");

                owner.captureState = NPGLScreenshotHandler.CaptureMode.READ_PIXELS;
                owner.framebufferNeedsDestroy = true;
                FailedScreenshotReporter.reportFailedScreenshot(owner.glInfo);
                owner.frameState = NPGLScreenshotHandler.FrameState.ACTIVE;
                owner.requestNextFrameNotifications();
            } else {
                // createBitmap returns null for an unknown format or a failure; deliverResult
                // passes that on and resets to IDLE.
                owner.deliverResult(owner.createBitmap(width, height, data));
            }
        } catch (OutOfMemoryError e) {
            // Out of memory ends this request with null but keeps FRAMEBUFFER mode for later
            // requests.
            NPLog.e("Failed to take screenshot due to out of memory exception");
            owner.deliverResult(null);
        }

        return null;
	}

	/** Executes the task. */
	@Override
	public Object call() {
		return readFramebuffer();
	}
}
