/*
 * Handles the result of a post upload for the dialog held by the approve listener.
 */
package com.pelverix.android.ui.stream;

import bolts.Task;
import com.pelverix.android.R;
import com.pelverix.android.gamestream.MyStream;

final class PostUploadCallback implements MyStream.UploadCallback {
	final PostApproveListener approveListener;
	PostUploadCallback(final PostApproveListener approveListener) {
		this.approveListener = approveListener;
	}
	@Override
	public final void onSuccess() {
		this.approveListener.dialog.hideProgress();
		// The toast goes through the bolts UI thread executor, so it is shown on the main thread.
		// Closing the dialog does not wait for it.
		Task.call(new PostSuccessCallable(this), Task.UI_THREAD_EXECUTOR);
		approveListener.dialog.closeDialog();						
	}

	@Override
	public final void onFailure() {
		this.approveListener.dialog.hideProgress();
		this.approveListener.dialog.showMessage(R.string.np__string_service_general_no_network_dialog_text_key);
	}

}
