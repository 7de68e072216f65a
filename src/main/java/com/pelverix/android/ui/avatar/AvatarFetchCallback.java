/*
 * Handles the web response for the avatar list shown in AvatarSelectDialog. On success it parses
 * the body into AvatarList and replaces the adapter's contents with one AvatarSource per entry. On
 * failure it logs and shows an error message. Both paths hide the dialog's progress indicator and
 * clear its loading flag so that onStart can fetch again.
 */
package com.pelverix.android.ui.avatar;

import com.pelverix.android.R;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseException;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.ui.registration.AvatarSource;

final class AvatarFetchCallback extends ApiCallback {

	final AvatarSelectDialog dialog;
	
	AvatarFetchCallback(final AvatarSelectDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onFailure(final Throwable error, final String content, final Integer statusCode) {
		NPLog.e("fetch avatars failed with error: " + error);
		this.dialog.hideProgress();
		this.dialog.showMessage(R.string.np__string_service_avatar_picker_status_failed_fetching_label_key);
		// Cleared so that a later onStart can fetch again.
		this.dialog.loading = false;
	}
	
	@Override
	public final void onSuccess(final ResponseValues response) {
		// Stays null when parsing throws, so a response that cannot be parsed leaves the grid as
		// it was and is only logged.
		AvatarList avatars = null;
		try {
			avatars = response.getObject(AvatarList.class);
		} catch (final ResponseException e) {
			NPLog.e("fetch avatars failed to parse response with error: " + e);
		}
		
		if (null != avatars) {
			// Cleared first so that a repeated fetch replaces entries instead of appending
			// duplicates.
			this.dialog.adapter.clear();
			
			for (final AvatarEntry avatar : avatars.getAvatars()) {
				this.dialog.adapter.add(new AvatarSource(avatar.getId(), avatar
						.getImageUrl()));
			}

			this.dialog.adapter.notifyDataSetChanged();
		}

		// Runs on every success path, parsed or not, so the progress indicator never stays up
		// after a response.
		this.dialog.hideProgress();
		this.dialog.loading = false;
	}
}
