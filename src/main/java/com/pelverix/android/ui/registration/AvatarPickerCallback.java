/*
 * Receives results from the avatar picker and stores them on NameAndPhotoFragment, where
 * NameDoneClickListener later reads avatar and avatarFile to update the profile. Each success
 * callback sets one of the two and clears the other, so only the latest choice is sent.
 */
package com.pelverix.android.ui.registration;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.ui.avatar.AvatarPicker;

import java.io.File;

final class AvatarPickerCallback implements AvatarPicker.PickerListener {

    final NameAndPhotoFragment fragment;

    AvatarPickerCallback(final NameAndPhotoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onProfileSelected(final AvatarSource profile) {

        // Send event
        EventTracker.trackEvent("NPA_REPORT_NAME_AND_PHOTO_CHANGE_PHOTO_SET_AVATAR");

        // A preset avatar is shown by loading its URL into the photo view.
        ImageLoader.getInstance().displayImage(profile.getImageUrl(), fragment.photoView);
        fragment.avatar = profile;
        fragment.avatarFile = null;
    }

    @Override
    public final void onPhotoReady(final File file, final Bitmap bitmap, final AvatarPicker.ImageSource source) {

        // Send event
        EventTracker.trackWithParam("NPA_REPORT_NAME_AND_PHOTO_CHANGE_PHOTO_UPLOAD_IMAGE",
                								"sourceType",
                								source.toString());

        // An uploaded photo is shown directly from the decoded bitmap, wrapped with the fragment's
        // resources.
        fragment.photoView.setImageDrawable(new BitmapDrawable(fragment.getResources(), bitmap));
        fragment.avatarFile = file;
        fragment.avatar = null;
    }

    /**
     * A failed pick leaves the earlier choice and the displayed image unchanged.
     */
    @Override
    public final void onFailed() {
    }
}
