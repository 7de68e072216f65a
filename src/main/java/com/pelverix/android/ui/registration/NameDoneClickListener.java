/*
 * Handles the done button of the name-and-photo screen. It picks the name, checks its length and
 * starts the profile update, and ProfileUpdateCallback applies the outcome to the same fragment.
 */
package com.pelverix.android.ui.registration;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.Validator;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

final class NameDoneClickListener implements View.OnClickListener {

    final NameAndPhotoFragment nameFragment;

    NameDoneClickListener(final NameAndPhotoFragment nameFragment) {

        this.nameFragment = nameFragment;
    }

    @Override
    public final void onClick(final View v) {

        // Send event
        EventTracker.trackEvent("NPA_REPORT_NAME_AND_PHOTO_DONE_PRESSED");

        // The name is written into this object, and the same object is then sent back in the
        // update request.
        final NPUserProfile.UserDetails details = UserProfileManager.getInstance().getUserProfile().userDetails;

        // Fall back to the hint when no name was entered
        String name = nameFragment.nameField.getText().toString().trim();
        // A blank or whitespace-only entry falls back to the hint, which is the part of an email
        // before "@" or null.
        name = TextUtils.isEmpty(name) ? nameFragment.hint : name;

        // A name that Validator rejects only shows an error; nothing is sent and the screen stays
        // open.
        if (!Validator.isShortEnough(name)) {

            nameFragment.showMessage(R.string.np__string_service_signup_error_name_is_too_long_key);
        }
        else {

            // Update the name
            details.name = name;

            // ProfileUpdateCallback hides this progress on either outcome.
            nameFragment.showProgress(R.string.np__string_service_signup_status_updating_user_lable_key);

            // avatarFile and avatar are passed as AvatarPickerCallback left them; at most one of
            // them is non-null after a pick.
            UserProfileManager.getInstance().updateProfile(details, nameFragment.avatarFile, nameFragment.avatar, new ProfileUpdateCallback(this));
        }
    }
}
