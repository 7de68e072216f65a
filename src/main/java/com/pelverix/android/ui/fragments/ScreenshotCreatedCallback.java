/*
 * Receives the screenshot taker's handler for BackgroundManager. With no handler, it marks the
 * screenshot run finished, logs, and releases any waiting StartRequestEvent callback. Otherwise it
 * starts the capture with a ScreenshotDoneCallback, which also holds the handler for cleanup.
 */
package com.pelverix.android.ui.fragments;

import android.content.Context;

import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.open.NPLog;

/* package */final class ScreenshotCreatedCallback implements NextpeerScreenshotTaker.ScreenshotCreateHandlerCallback
{
	final BackgroundManager background;
	final Context context;

	/* package */ScreenshotCreatedCallback(BackgroundManager background, Context context)
	{
		super();
		this.background = background;
		this.context = context;
	}

	@Override
	public final void completed(NextpeerScreenshotTaker.ScreenshotHandler handler)
	{
		if (handler == null)
		{
			background.screenshotFinished = true;
			NPLog.e("Failed to obtain screenshot handler for background image");
			if (background.callback != null)
			{
				background.callback.onDismiss();
			}
		}
		else
		{
			handler.takeScreenshot(new ScreenshotDoneCallback(this, handler));
		}
	}
}
