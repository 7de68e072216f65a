/*
 * Closes the search users dialog when its back button is tapped.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

final class SearchBackClickListener implements View.OnClickListener {

	final SearchUsersDialog fragment;

	SearchBackClickListener(SearchUsersDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.closeDialog();
	}
}
