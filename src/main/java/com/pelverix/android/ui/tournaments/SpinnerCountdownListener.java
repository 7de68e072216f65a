/*
 * Starts the dialog's countdown when the spinner animation ends. It stops the progress wheel, then
 * creates and starts a ResultsCountdownTimer that reports back through this listener's owner.
 */
package com.pelverix.android.ui.tournaments;

import android.view.animation.Animation;

final class SpinnerCountdownListener implements Animation.AnimationListener {
	final TournamentLoadingDialog owner;

	/**
	 * Total length of the countdown in milliseconds, passed to the timer.
	 */
	private final int countdownMillis;

	SpinnerCountdownListener(TournamentLoadingDialog owner, int countdownMillis) {
		this.owner = owner;
		this.countdownMillis = countdownMillis;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// The wheel is stopped before the countdown starts.
		this.owner.progressWheel.stopSpinning();

		// Run the countdown.
		this.owner.countdownTimer = new ResultsCountdownTimer(this, this.countdownMillis);
		this.owner.countdownTimer.start();
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
