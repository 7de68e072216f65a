package com.pelverix.android.ui.profile;

import android.view.View;

/**
 * Opens the photo menu (camera, gallery, preset avatar) of the profile editor.
 */
final class AvatarClickListener implements View.OnClickListener {

	final UserProfileEditFragment fragment;

	AvatarClickListener(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// The view must be registered before the menu is opened, or the fragment's
		// onCreateContextMenu is not called for it.
		this.fragment.registerForContextMenu(v);
		// getActivity() is null while the fragment is detached, so a click then throws.
		this.fragment.getActivity().openContextMenu(v);
	}
}
