package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pelverix.android.analytics.EventTracker;

/**
 * Handles the continue-waiting button of the lengthy sync prompt: it records an analytics event,
 * then fades syncWaitLayout out over 300 ms, starting from its current alpha so a prompt that is
 * only partly faded in does not jump back to full opacity.
 */
final class ContinueWaitingClickListener implements View.OnClickListener {
	
	final TournamentLoadingDialog loadingFragment;
		
	ContinueWaitingClickListener(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}
	
	@Override
	public void onClick(View view) {
		EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_SYNC_MATCH_CONTINUE_WAITING_BUTTON_PRESSED");
		
		Animation animation = new AlphaAnimation(loadingFragment.syncWaitLayout.getAlpha(), 0);
		
		animation.setDuration(TournamentLoadingDialog.OPPONENTS_INDICATOR_FADE_DURATION);
		// ResetAnimationListener receives the end of this fade.
		animation.setAnimationListener(new ResetAnimationListener(loadingFragment));
		
		loadingFragment.syncWaitLayout.startAnimation(animation);
	}
}
