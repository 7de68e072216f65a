/*
 * Starts a screenshot capture session each time a tournament begins. It invalidates the cache's
 * resolved state and drops any old handler. Then, for a signed-in user with a positive screenshot
 * limit, it requests a new handler and schedules CaptureTimerTask at a fixed period.
 */
package com.pelverix.android.ui.sharemoments;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.tournament.TournamentListener;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

final class TournamentStartObserver extends TournamentListener {
	final ShareMomentsCache cache;
	
	TournamentStartObserver(final ShareMomentsCache cache) {
		this.cache = cache;
	}
	
    @Override
    public final void onTournamentStart(int tournamentId) {
        // Forces the next getActiveCount or getQueuedPaths call to choose between the encrypted
        // and plain sets again.
        cache.resolved = false;
        cache.encryptedActive = false;

        // Destroy current handler
        if (cache.screenshotHandler != null) {
            cache.screenshotHandler.destroy();
            cache.screenshotHandler = null;
        }
        SessionManager.getInstance();
        if (SessionManager.isSignedIn()) {
            NPUserProfile.InGameMomentsSettings screenshotSettings = UserProfileManager.getInstance().getUserProfile().screenSettings.inGameMoments;
            cache.slotCount = screenshotSettings.maxScreenshots;
            if (cache.slotCount > 0) {
                // Create handler and init timer
            	Nextpeer.getScreenshotTaker().createHandler(cache.context, true, new ScreenshotHandlerCreatedCallback(this));
            	// Cancels any timer left from an earlier tournament before replacing it.
            	cache.cancelTimer();
                cache.timer = new Timer();
                // Settings are in seconds; for example, a first time of 10 and an interval of 5
                // give a first tick at 10000 ms and then one every 5000 ms.
                cache.timer.schedule(new CaptureTimerTask(this), 
                		TimeUnit.SECONDS.toMillis(screenshotSettings.firstScreenshotTime),
                		TimeUnit.SECONDS.toMillis(screenshotSettings.intervalBetweenScreenshots)
                );
            }
        }
    }
}
