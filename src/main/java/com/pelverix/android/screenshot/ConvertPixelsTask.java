/*
 * Worker-thread job that frameEnd queues after glReadPixels succeeds. It turns the raw pixels into
 * a Bitmap through the owner and passes that Bitmap, or null on failure, to deliverResult, which
 * returns the frame state to IDLE.
 */
package com.pelverix.android.screenshot;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Converts already taken pixel array into bitmap in a worker thread.
 *
 */
final class ConvertPixelsTask implements Callable {
	    	
	final int width;
	final int height;
	
	final byte[] pixels;
	final NPGLScreenshotHandler owner;
	
	ConvertPixelsTask(NPGLScreenshotHandler owner, int width, int height, byte[] pixels) {
		this.owner = owner;
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}
	
	@Override
	public Object call() {
		
		Bitmap result = owner.createBitmap(width, height, pixels);
		
		owner.deliverResult(result);
		return null;
	}
}
