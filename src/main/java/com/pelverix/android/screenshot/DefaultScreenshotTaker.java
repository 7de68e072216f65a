package com.pelverix.android.screenshot;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.pelverix.android.NextpeerScreenshotTaker;

/**
 * The screenshot taker used when the game gives none: a GL handler when the game draws on a
 * GLSurfaceView, otherwise a handler that draws the top window's views.
 */
public final class DefaultScreenshotTaker implements NextpeerScreenshotTaker {

	@Override
	public void createHandler(Context context, boolean isInGameCapture, ScreenshotCreateHandlerCallback callback) {
		// Searches the top view reached through the application context; content drawn with GL
		// needs its own capture handler.
		GLSurfaceView surfaceView = ScreenshotViews.findGlSurfaceView(ScreenshotViews.findTopView(context.getApplicationContext()));
		if (surfaceView != null) {
			// The handler goes to the callback at once, on the calling thread.
			callback.completed(new GLSurfaceScreenshotHandler(context, surfaceView, isInGameCapture));
		} else {
			callback.completed(new ViewScreenshotHandler(context));
		}
	}
}
