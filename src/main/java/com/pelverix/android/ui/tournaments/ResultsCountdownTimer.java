/*
 * Counts down once per second for the loading dialog that owns the spinner listener. On each tick
 * it stores the whole seconds left and then either refreshes the countdown text or hides the
 * countdown and resets it.
 */
package com.pelverix.android.ui.tournaments;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.TimeUnit;

final class ResultsCountdownTimer extends CountDownTimer {
	private final SpinnerCountdownListener listener;

	ResultsCountdownTimer(SpinnerCountdownListener listener, long millis) {
		// Ticks once every 1000 ms over the given total.
		super(millis, 1000L);
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.CountDownTimer#onFinish()
	 */
	@Override
	public final void onFinish() {}

	/*
	 * (non-Javadoc)
	 * @see android.os.CountDownTimer#onTick(long)
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
		// toSeconds cuts off the fraction, so 2500 ms gives 2 and any value under 1000 ms gives 0.
		listener.owner.countdownSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
		// Once the remaining time rounds down to zero, the countdown is hidden and reset instead
		// of showing "0".
		if (listener.owner.countdownSeconds <= 0L) {
			listener.owner.countdownContainer.setVisibility(View.GONE);
			listener.owner.resetCountdown();
		} else {
			listener.owner.updateCountdownText();
		}
	}
}
