package com.pelverix.android.screenshot;

import android.content.Context;

import com.pelverix.android.NextpeerScreenshotTaker;

final class ViewScreenshotHandler implements NextpeerScreenshotTaker.ScreenshotHandler {
    private volatile boolean takingScreenshot;
    final Context context;

    public ViewScreenshotHandler(final Context context) {
        this.takingScreenshot = false;
        this.context = context;
    }

    /**
     * Synchronized writer for the volatile flag. Readers use isTakingScreenshot without taking the
     * lock.
     */
    final synchronized void setTakingScreenshot(final boolean takingScreenshot) {
        this.takingScreenshot = takingScreenshot;
    }

    @Override
    public final void destroy() {
        // Nothing to destroy
    }

    @Override
    public final boolean isTakingScreenshot() {
        return this.takingScreenshot;
    }

    @Override
    public final void takeScreenshot(final NextpeerScreenshotTaker.ScreenshotHandler.ScreenshotCallback callback) {
        // A null callback is ignored and the busy flag is left unchanged.
        if (callback != null) {
            this.setTakingScreenshot(true);

            // The flag is set before the task is scheduled, so it reads true until the task clears
            // it.
            // The drawing cache is built on the UI thread, which also gets the callback.
            bolts.Task.call(new ScreenshotTask(this, callback), bolts.Task.UI_THREAD_EXECUTOR);
        }
    }
}
