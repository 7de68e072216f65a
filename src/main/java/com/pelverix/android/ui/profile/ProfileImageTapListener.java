/*
 * Records an analytics event when the profile picture is tapped; nothing else happens.
 */
package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * A tap on the profile picture is recorded.
 */
final class ProfileImageTapListener implements View.OnClickListener {

	final BaseProfileFragment fragment;

	ProfileImageTapListener(final BaseProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// The page subclass supplies the name, for example "NPA_MY_PROFILE_PROFILE_IMAGE_TAPPED"
		// for MyProfileDialog.
		EventTracker.trackEvent(this.fragment.getImageTapEventName());
	}
}
