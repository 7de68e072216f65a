/*
 * Runs when the reset animation of the loading dialog ends. It removes the sync-wait layout from
 * the layout, then calls showOpponentsIndicatorWithTimeout followed by showOpponentsIndicator on
 * the dialog, in that order.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;
import android.view.animation.Animation;

final class ResetAnimationListener implements Animation.AnimationListener {
	final TournamentLoadingDialog owner;

	ResetAnimationListener(TournamentLoadingDialog owner) {
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE also gives up the layout space, not only hides the view.
		this.owner.syncWaitLayout.setVisibility(View.GONE);

		this.owner.showOpponentsIndicatorWithTimeout();
		this.owner.showOpponentsIndicator();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(Animation animation) {}
}
