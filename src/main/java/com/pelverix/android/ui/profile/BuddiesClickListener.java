/*
 * Opens the buddies list of the player whose profile is shown, as a dialog over the profile page.
 */
package com.pelverix.android.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.pelverix.android.ui.buddies.UserBuddiesFragment;

/**
 * Opens the buddies of the profile's player.
 */
final class BuddiesClickListener implements View.OnClickListener {

	final BaseProfileFragment fragment;

	BuddiesClickListener(final BaseProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		this.fragment.onBuddiesPressed();
		final UserBuddiesFragment buddies = new UserBuddiesFragment();
		final Bundle args = new Bundle();
		// The user id is read from the fragment's details when the button is clicked, not when the
		// listener is built.
		args.putString("BUNDLE_KEY_USER_ID", this.fragment.getUserDetails().userId);
		buddies.setArguments(args);
		this.fragment.openDialog(buddies, "UserBuddies", null);
	}
}
