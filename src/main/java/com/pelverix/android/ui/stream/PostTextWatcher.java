/*
 * Logs the filled-text event the first time the post text changes.
 */
package com.pelverix.android.ui.stream;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelverix.android.analytics.EventTracker;

final class PostTextWatcher implements TextWatcher {
	final GameStreamPostDialog dialog;
	/**
	 * Set after the first change, so each watcher reports once, however much is typed or deleted
	 * afterwards.
	 */
	private boolean hasReportedText;
	PostTextWatcher(final GameStreamPostDialog dialog) {
		this.dialog = dialog;
		this.hasReportedText = false;
	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if(this.hasReportedText == false) {
			EventTracker.trackEvent("NPA_POST_FILLED_TEXT");
			this.hasReportedText = true;
		}
	}
	@Override
	public final void afterTextChanged(Editable s) {}
}
