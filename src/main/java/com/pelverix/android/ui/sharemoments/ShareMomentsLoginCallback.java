/*
 * Completes a publish that was interrupted by sign-in. When the registration dialog returns OK, it
 * repeats ShareMomentsClickListener's steps: it takes the typed text or the placeholder hint and
 * the screenshot currently shown, then uploads them. Any other result does nothing.
 */
package com.pelverix.android.ui.sharemoments;

import android.text.TextUtils;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.MyStream;
import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.io.File;

final class ShareMomentsLoginCallback implements ActionDialogs.ActionDialogCallback {
	
	final ShareMomentsClickListener clickListener;
	
	ShareMomentsLoginCallback(final ShareMomentsClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public final void onResult(int resultCode) {
		if (resultCode == DialogResults.OK) {
			// publish post
			String postString = null;
			ShareMomentsDialog dialog = clickListener.dialog;
			// Reads the dialog state when the callback runs, so edits or page changes made before
			// sign-in finished are the ones used.
			if (!TextUtils.isEmpty(dialog.postText.getText())) {
				postString = dialog.postText.getText().toString();
			} else {
				postString = dialog.postText.getHint().toString();
			}
			dialog.showProgress(R.string.np__string_service_share_moments_status_lable_key);
			if (!TextUtils.isEmpty(postString)) {
				EventTracker.trackWithParam("NPA_SHARE_MOMENTS_USER_POSTED", "Arguments", postString);
				// The result goes to a new upload callback on the same dialog, so success closes
				// it and failure shows the network message, just as in the direct path.
				MyStream.getInstance().uploadPost(postString, new File(dialog.photoPaths.get(dialog.galleryPager.getCurrentItem())), new ShareMomentsUploadCallback(clickListener.dialog));
			}
		}
	}
}
