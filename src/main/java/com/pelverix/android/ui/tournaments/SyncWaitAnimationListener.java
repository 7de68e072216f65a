package com.pelverix.android.ui.tournaments;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the lengthy-wait prompt's fade-in, started by showSyncWaitLayout.
 */
final class SyncWaitAnimationListener implements Animation.AnimationListener {
		final TournamentLoadingDialog loadingFragment;
		
		SyncWaitAnimationListener(final TournamentLoadingDialog loadingFragment) {
			this.loadingFragment = loadingFragment;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// When opponents are present, the prompt is removed.
			if (loadingFragment.opponentsGrid != null && loadingFragment.opponentsGrid.getChildCount() > 0) {
				loadingFragment.syncWaitLayout.setVisibility(View.GONE);
				
				// View.setAlpha exists only from Honeycomb (API 11) onward; setting zero keeps a
				// later fade that starts from getAlpha from starting at full opacity.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					loadingFragment.syncWaitLayout.setAlpha(0);
				}
			} else {
				// With no opponents the prompt stays up for the user to choose.
				loadingFragment.syncWaitLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) { return; }

		@Override
		public void onAnimationStart(Animation animation) { return; }
	}
