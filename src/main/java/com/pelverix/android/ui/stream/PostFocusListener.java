/*
 * Logs one analytics event each time the post text field is clicked. It never touches the dialog
 * it holds.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class PostFocusListener implements View.OnClickListener {
	final GameStreamPostDialog dialog;
	PostFocusListener(final GameStreamPostDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_POST_FOCUS_ON_TEXT");
	}
}
