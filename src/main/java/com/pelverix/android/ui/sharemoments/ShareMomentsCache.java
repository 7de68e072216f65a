/*
 * Process-wide store for the in-game screenshot ring buffer. init creates the single instance and
 * registers a tournament listener. The start observer, the capture timer task and the capture
 * callback then change its package-visible counters directly. Readers call getActiveCount or
 * getQueuedPaths, which lazily decide whether the encrypted or the plain set of slot files is
 * active. reset deletes those files and zeroes the counters.
 */
package com.pelverix.android.ui.sharemoments;

import android.content.Context;

import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.tournament.TournamentListener;
import com.pelverix.android.tournament.TournamentManager;

import java.io.File;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

public final class ShareMomentsCache {
	
    private static ShareMomentsCache instance = null;
    
    Context context = null;
    Timer timer = null;
    
    /**
     * Ring size, taken from the in-game moments settings at tournament start; zero makes the timer
     * task stop capturing.
     */
    int slotCount = 0;
    /**
     * The next slot to overwrite and the number of filled slots (capped at slotCount) are kept
     * separately for plain and encrypted files.
     */
    int nextIndex = 0;
    int nextEncryptedIndex = 0;
    int storedCount = 0;
    int storedEncryptedCount = 0;
    private int activeCount = 0;
    boolean encryptedActive = false;
    /**
     * Set once resolveCounts has chosen the active set; the tournament start observer clears it so
     * the choice is made again.
     */
    boolean resolved = false;

    NextpeerScreenshotTaker.ScreenshotHandler screenshotHandler = null;
    /**
     * Created at field initialization so the constructor can register it; it holds this cache so
     * the capture callbacks reach the shared state.
     */
    private TournamentListener tournamentListener = new TournamentStartObserver(this);

    private ShareMomentsCache(final Context context) {
        this.context = context;
        resolved = encryptedActive = false;
        nextIndex = nextEncryptedIndex = storedCount = storedEncryptedCount = activeCount = 0;

        TournamentManager tournamentManager = TournamentManager.getInstance();
        if (tournamentManager != null) {
            tournamentManager.addListener(tournamentListener);
        }
        else {
        	NPLog.e("Share moment - could not find tournament service to observe on. Abort");
        }
    }

    /**
     * Returns null, after logging an error, when init has not been called yet.
     */
    public static ShareMomentsCache getInstance() {
        if (instance == null) {
            NPLog.sendErrorToConsoleInAnyCase("Tried to access " + ShareMomentsCache.class.getSimpleName() + " without initialize it first");
        }
        return instance;
    }

    final File getCacheFile(final int index, final boolean encrypted) {
        // Slot files sit in the app cache directory; for example, index 2 gives npaI2 when plain
        // and npaE2 when encrypted.
        return new File(context.getCacheDir(), "npa" + ((encrypted ? "E" : "I") + index));
    }

    /**
     * Only the first call has an effect; contexts passed later are ignored.
     */
    public static void init(final Context context) {
        if (instance == null) {
            instance = new ShareMomentsCache(context);
        }
    }
    
    final void cancelTimer() {
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
    	}
    }
    
    /**
     * Encrypted shots take priority: if any are stored, they become active and the plain counters
     * are zeroed; otherwise the plain stored count is used.
     */
    private void resolveCounts() {
        if (!resolved) {
            resolved = true;
            encryptedActive = false;
            
            if (storedEncryptedCount > 0) {
            	encryptedActive = true;
            }
            
           if(encryptedActive) {
                activeCount = storedEncryptedCount;
                storedCount = 0;
                nextIndex = 0;
            } else {
                activeCount = storedCount;
            }
        }
    }

    public final int getActiveCount() {
        resolveCounts();
        return activeCount;
    }

    public final void reset() {
    	// Nothing is deleted when no set is active; this call also runs resolveCounts, which may
    	// zero the plain counters first.
    	if (getActiveCount() == 0) return;
    	
    	// Remember how many files exist before the counters are cleared
    	final int storedFiles = storedCount;
    	final int storedEncryptedFiles = storedEncryptedCount;
    	storedEncryptedCount = 0;
    	nextEncryptedIndex = 0;
        storedCount = 0;
        nextIndex = 0;
        activeCount = 0;
        resolved = encryptedActive = false;

        // Slot files are numbered from 0 up to the count, so looping to the saved counts covers
        // the filled slots.
        for (int i = 0; i < storedFiles; ++i) {
            File file = getCacheFile(i, false);
            if (file.exists()) {
                file.delete();
            }
        }
        for (int i = 0; i < storedEncryptedFiles; ++i) {
            File file = getCacheFile(i, true);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final Queue<String> getQueuedPaths() {
        resolveCounts();

        // The queue capacity equals activeCount, so the loop fills it exactly; paths come in slot
        // order 0 to activeCount-1, not in capture order.
        Queue<String> paths = new LinkedBlockingQueue<String>(activeCount);
        for (int i = 0; i < activeCount; ++i) {
            paths.add(getCacheFile(i, encryptedActive).getAbsolutePath());
        }

        return paths;
    }
}
