/*
 * Receives the avatar picker's outcomes for the profile edit fragment. Each outcome is logged to
 * analytics, the picture view is updated, and the callback records which image the next save
 * should send.
 */
package com.pelverix.android.ui.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.ui.avatar.AvatarPicker;
import com.pelverix.android.ui.registration.AvatarSource;

import java.io.File;

final class AvatarPickerCallback implements AvatarPicker.PickerListener {

	final UserProfileEditFragment fragment;
	
	AvatarPickerCallback(final UserProfileEditFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onFailed() {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_PROFILE_IMAGE_CANCELLED");
	}
	
	@Override
	public final void onProfileSelected(final AvatarSource pickedAvatar) {
		EventTracker.trackEvent("NPA_EDIT_USER_PROFILE_PROFILE_IMAGE_SELECT_AVATAR");
		ImageLoader.getInstance().display(
				pickedAvatar.getImageUrl(),
				this.fragment.pictureView);
		// Choosing a stock avatar drops any earlier personal photo, so this callback never leaves
		// imageFile and selectedAvatar both set. saveProfile passes both to the update request.
		this.fragment.imageFile = null;
		this.fragment.selectedAvatar = pickedAvatar;
	}
	
	@Override
	public final void onPhotoReady(final File file, final Bitmap bitmap,
			final AvatarPicker.ImageSource sourceType) {
		EventTracker.trackWithParam(
				"NPA_EDIT_USER_PROFILE_PROFILE_IMAGE_SELECT_PERSONAL_IMAGE",
				"sourceType",
				sourceType.toString());
		
		this.fragment.pictureView.setImageDrawable(
				new BitmapDrawable(this.fragment.getResources(), bitmap));
		// This is the reverse of onProfileSelected: a personal photo replaces any chosen avatar.
		this.fragment.imageFile = file;
		this.fragment.selectedAvatar = null;
	}
	
}
