/*
 * Closes a profile page from its back button after recording the page's cancel event.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The back button of a profile page.
 */
final class ProfileBackListener implements View.OnClickListener {

	final BaseProfileFragment fragment;

	ProfileBackListener(final BaseProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// The page supplies the event name, so each subclass reports its own, such as
		// "NPA_MY_PROFILE_CANCELLED".
		EventTracker.trackEvent(this.fragment.getCancelEventName());
		this.fragment.closeDialog();
	}
}
