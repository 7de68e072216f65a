/*
 * Shows the just-posted toast through ElementDialogs, reaching the dialog's activity through the
 * upload callback and its approve listener. PostUploadCallback schedules it on the UI thread, and
 * it returns null as Callable<Void> requires.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.elements.ElementDialogs;

import java.util.concurrent.Callable;

final class PostSuccessCallable implements Callable<Void> {
	final PostUploadCallback callback;
	PostSuccessCallable(final PostUploadCallback callback) {
		this.callback = callback;
	}
	@Override
	public final Void call() {
		ElementDialogs.showToast(
				this.callback.approveListener.dialog.getActivity(), 
				ElementDialogs.ElementDialogType.ICON_OTHER, 
				null, 
				StringResources.getString(this.callback.approveListener.dialog.getActivity(), R.string.np__string_service_post_just_posted_label_key));
		return null;
	}
}
