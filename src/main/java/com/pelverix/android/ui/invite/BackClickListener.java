package com.pelverix.android.ui.invite;

import android.view.View;

/**
 * Closes the invite friends dialog when its back button is pressed.
 */
final class BackClickListener implements View.OnClickListener {

	final InviteFriendsFragment fragment;

	BackClickListener(final InviteFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Only closes; no cancel event is tracked, unlike the menu dialogs.
		fragment.closeDialog();
	}
}
