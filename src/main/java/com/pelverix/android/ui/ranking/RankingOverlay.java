/*
 * Process-wide holder for the in-game rank overlay window. init creates the single instance, which
 * registers a tournament listener and fetches the window manager; calling getInstance before init
 * logs an error and returns null. Its package-private fields are shared with the show and hide
 * runnables and the pulse listener. Both runnables go through a main-looper handler, so window
 * changes happen on the UI thread.
 */
package com.pelverix.android.ui.ranking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.pelverix.android.open.NPLog;
import com.pelverix.android.tournament.TournamentListener;
import com.pelverix.android.tournament.TournamentManager;

public final class RankingOverlay {

	private static RankingOverlay instance = null;
	
	NPRanksView rankView;
	final Context context;
	final WindowManager windowManager;
	final Handler handler;
	final Runnable showViewRunnable;
	private final Runnable hideViewRunnable;
	private final TournamentListener tournamentListener;
	boolean active;
	
	private RankingOverlay(final Context context) {
		active = false;
		rankView = null;
		handler = new Handler(Looper.getMainLooper());
		showViewRunnable = new ShowOverlayRunnable(this);
		hideViewRunnable = new HideOverlayRunnable(this);
		tournamentListener = new TournamentPulseListener(this);
		TournamentManager.getInstance().addListener(tournamentListener);
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		active = true;
		this.context = context;
	}
	
	public static RankingOverlay getInstance() {
		if(instance == null) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + RankingOverlay.class.getSimpleName() +" without initialize it first");
		}
		return instance;
	}
	
	public static void init(final Context context) {
		if(instance == null) {
			instance = new RankingOverlay(context);
		}
	}
	
	void postHide() {
		if(handler != null && hideViewRunnable !=null) {
			handler.post(hideViewRunnable);
		}
	}
	
	/**
	 * Turning the overlay off hides a visible view. Turning it on shows nothing by itself; the
	 * hide cleared rankView, so the next pulse while active builds a new view.
	 */
	public final void setActive(final boolean active) {
		this.active = active;
		if(!active && rankView != null) {
			postHide();
		}
	}
	
	public final void hide() {
		if(rankView != null) {
			postHide();
		}
	}
	
	
}
