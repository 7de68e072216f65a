/*
 * Handles the upload result for the share dialog. Success hides the progress indicator, posts the
 * confirmation toast to the UI thread and closes the dialog, which clears the cached screenshots.
 * Failure keeps the dialog open with a network message.
 */
package com.pelverix.android.ui.sharemoments;

import bolts.Task;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.MyStream;

final class ShareMomentsUploadCallback implements MyStream.UploadCallback {
	
	final ShareMomentsDialog dialog;
	
	ShareMomentsUploadCallback(final ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess() {
		dialog.hideProgress();
		Task.call(new PostedToastTask(this), Task.UI_THREAD_EXECUTOR);
		dialog.closeDialog();
	}

	@Override
	public final void onFailure() {
		dialog.hideProgress();
		dialog.showMessage(R.string.np__string_service_general_no_network_dialog_text_key);
	}
}
