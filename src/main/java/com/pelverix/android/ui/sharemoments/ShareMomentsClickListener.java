/*
 * Publish button handler for the share dialog. For a signed-in user, it uploads the post at once
 * with the screenshot currently shown in the gallery. Otherwise it opens the registration dialog,
 * and ShareMomentsLoginCallback repeats the upload once sign-in returns OK.
 */
package com.pelverix.android.ui.sharemoments;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.MyStream;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.io.File;

final class ShareMomentsClickListener implements View.OnClickListener {
	final ShareMomentsDialog dialog;
	
	ShareMomentsClickListener(final ShareMomentsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		SessionManager.getInstance();
		if (SessionManager.isSignedIn()) {
			// publish post
			String postString = null;
			// Typed text wins; when the field is empty, the placeholder hint becomes the post
			// text.
			if (!TextUtils.isEmpty(dialog.postText.getText())) {
				postString = dialog.postText.getText().toString();
			} else {
				postString = dialog.postText.getHint().toString();
			}
			dialog.showProgress(R.string.np__string_service_share_moments_status_lable_key);
			if (!TextUtils.isEmpty(postString)) {
				EventTracker.trackWithParam("NPA_SHARE_MOMENTS_USER_POSTED", "Arguments", postString);
				// The file is chosen by the pager's current page, which indexes photoPaths
				// directly, so page order must match the path list given to the adapter.
				MyStream.getInstance().uploadPost(postString, new File(dialog.photoPaths.get(dialog.galleryPager.getCurrentItem())), new ShareMomentsUploadCallback(dialog));
			}
		} else {
			// open registration dialog
			ActionDialogs.show(ActionDialogs.ActionDialogType.SHARE_MOMENTS, dialog, new ShareMomentsLoginCallback(this));
		}
	}
}
