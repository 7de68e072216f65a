package com.pelverix.android.ui.profile;

import android.view.MotionEvent;
import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Records a touch on the gender spinner; the touch itself is left to the spinner.
 */
final class GenderSpinnerTouchListener implements View.OnTouchListener {

	final UserProfileEditFragment fragment;

	GenderSpinnerTouchListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Only the down action is recorded, so one touch gives one event however it moves.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_FOCUS_ON_GENDER");
		}
		return false;
	}
}
