/*
 * Done-button handler for the post dialog.
 */
package com.pelverix.android.ui.stream;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.MyStream;

final class PostApproveListener implements View.OnClickListener {
	final GameStreamPostDialog dialog;
	PostApproveListener(final GameStreamPostDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(View v) {
		String text = this.dialog.postText.getText().toString();
		// For non-empty text, it logs the event, shows a progress message and uploads the text
		// with the dialog's image file; PostUploadCallback handles the result. Empty text is
		// logged and closed like a cancel.
		if (TextUtils.isEmpty(text) == false) {
			EventTracker.trackEvent("NPA_POST_APPROVED");
			this.dialog.showProgress(R.string.np__string_service_post_status_label_key);
			MyStream.getInstance().uploadPost(text, this.dialog.imageFile, new PostUploadCallback(this));

		}
		else {
			EventTracker.trackEvent("NPA_POST_CANCELLED");
			dialog.closeDialog();
		}

	}
}
