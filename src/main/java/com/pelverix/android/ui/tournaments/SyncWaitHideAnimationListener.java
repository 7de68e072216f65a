package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the prompt's fade-out started by hideSyncWaitLayout. After the prompt is gone the countdown
 * is shown; showCountdown does nothing if it is already visible or the room is locked.
 */
final class SyncWaitHideAnimationListener implements Animation.AnimationListener {
		final TournamentLoadingDialog loadingFragment;
		
		SyncWaitHideAnimationListener(final TournamentLoadingDialog loadingFragment) {
			this.loadingFragment = loadingFragment;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			loadingFragment.syncWaitLayout.setVisibility(View.GONE);
			loadingFragment.showCountdown();
		}

		@Override
		public void onAnimationRepeat(Animation animation) { return; }

		@Override
		public void onAnimationStart(Animation animation) { return; }
	}
