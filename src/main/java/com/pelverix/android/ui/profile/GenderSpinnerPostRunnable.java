package com.pelverix.android.ui.profile;

/**
 * Runs after the gender spinner is laid out: with no stored gender it selects the hidden last
 * position, so the spinner shows the hint.
 */
final class GenderSpinnerPostRunnable implements Runnable {

	final UserProfileEditFragment fragment;

	GenderSpinnerPostRunnable(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// With a stored gender the spinner keeps its current selection.
		if (this.fragment.profile.gender == null) {
			// The adapter's count leaves out the hint, so the count is the hint's position.
			this.fragment.genderSpinner.setSelection(this.fragment.genderSpinner.getAdapter().getCount());
		}
	}
}
