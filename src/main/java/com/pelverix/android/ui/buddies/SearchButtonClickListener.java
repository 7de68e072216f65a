/*
 * Click listener for the search users dialog's search button, holding a reference to that dialog.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

final class SearchButtonClickListener implements View.OnClickListener {

	final SearchUsersDialog fragment;

	SearchButtonClickListener(SearchUsersDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
	}
}
