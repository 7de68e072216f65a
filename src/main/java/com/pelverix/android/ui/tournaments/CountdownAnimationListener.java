/*
 * Ends the countdown fade that showOpponentsIndicator starts. Setting GONE at the end lets
 * showCountdown's visibility check show it again later, and keeps showOpponentsIndicator from
 * fading it a second time.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.view.animation.Animation;

final class CountdownAnimationListener implements Animation.AnimationListener {
		final TournamentLoadingDialog loadingFragment;
		
		CountdownAnimationListener(final TournamentLoadingDialog loadingFragment) {
			this.loadingFragment = loadingFragment;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			loadingFragment.countdownContainer.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) { return; }

		@Override
		public void onAnimationStart(Animation animation) { return; }
	}
