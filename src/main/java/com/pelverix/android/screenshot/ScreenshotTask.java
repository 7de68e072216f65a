/*
 * Captures the top view on screen as a bitmap through its drawing cache and hands that bitmap to
 * the callback. When no shown view or no cache is found, the callback gets null instead. The
 * handler's taking-screenshot flag is then cleared, and the Callable always returns null.
 */
package com.pelverix.android.screenshot;

import android.graphics.Bitmap;
import android.view.View;

import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Callable;

final class ScreenshotTask implements Callable {
    final ViewScreenshotHandler handler;
    final NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback callback;

    ScreenshotTask(ViewScreenshotHandler handler, NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final Object call() {
        // The application context is used to reach the window manager that the top view is looked
        // up from.
        View topView = ScreenshotViews.findTopView(handler.context.getApplicationContext());
        Bitmap bitmap = null;
        if (topView != null) {
            topView.setDrawingCacheEnabled(true);
            // The callbacks recycle the bitmap they get: the view's old cache is dropped for a new one.
            topView.destroyDrawingCache();
            topView.buildDrawingCache();
            bitmap = topView.getDrawingCache();
        }

        if (bitmap == null) {
            NPLog.e("Can't take screenshot - view has failed");
        }

        callback.done(bitmap);
        // Cleared only after the callback returns, so the handler reports busy for the whole
        // capture, including the callback's own work.
        handler.setTakingScreenshot(false);

        return null;
    }
}
