/*
 * Shows the "just posted" toast on the share dialog's activity; ShareMomentsUploadCallback runs it
 * on the UI thread after a successful upload, and it returns null because only the side effect
 * matters.
 */
package com.pelverix.android.ui.sharemoments;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.elements.ElementDialogs;

import java.util.concurrent.Callable;

final class PostedToastTask implements Callable {
	final ShareMomentsUploadCallback callback;
	
	PostedToastTask(final ShareMomentsUploadCallback callback) {
		this.callback = callback;
	}

	@Override
	public final Object call() {
		ElementDialogs.showToast(callback.dialog.getActivity(), ElementDialogs.ElementDialogType.ICON_OTHER, null, StringResources.getString(callback.dialog.getActivity(), R.string.np__string_service_share_moments_just_posted_lable_key));
		return null;
	}
}
