/*
 * Sends a report of a failed screenshot to the web service. The report carries the GL details and
 * the log history collected so far, and FailedScreenshotCallback logs the result.
 */
package com.pelverix.android.screenshot;

import com.pelverix.android.common.SessionStore;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

final class FailedScreenshotReporter {

    public static void reportFailedScreenshot(final NPGLScreenshotHandler.GlInfo glInfo) {
        // Stop keeping log history
        SessionStore.getInstance().disableKeepHistory();

        // A null glInfo sends null for all four GL fields instead of failing.
        final String glVersion = glInfo != null ? glInfo.glesVersion : null;
        final String glVendor = glInfo != null ? glInfo.glesVendor : null;
        final String glRenderer = glInfo != null ? glInfo.glesRenderer : null;
        final String glExtensions = glInfo != null ? glInfo.glesExtensions : null;
        // Read only after history keeping has been turned off above.
        final String log = NPLog.getInstance().getLogHistoryOrNull();

        WebServiceProvider.getInstance().logFailedScreenshot(glVersion, glVendor, glRenderer, glExtensions, log, new FailedScreenshotCallback());
    }
}
