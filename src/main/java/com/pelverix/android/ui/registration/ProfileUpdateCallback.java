/*
 * Finishes the profile update started by NameDoneClickListener, reaching the screen through that
 * listener's nameFragment.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.R;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

final class ProfileUpdateCallback implements UserProfileManager.ProfileUpdateListener {

    final NameDoneClickListener doneListener;

    ProfileUpdateCallback(final NameDoneClickListener doneListener) {

        this.doneListener = doneListener;
    }

    @Override
    public final void onProfileUpdated(final NPUserProfile.UserDetails details) {

        // On success the progress is hidden and the name-and-photo screen closes.
        doneListener.nameFragment.hideProgress();
        doneListener.nameFragment.closeDialog();
    }

    @Override
    public final void onProfileUpdateFailed() {

        // On failure the screen stays open with an error, so the user can press done again.
        doneListener.nameFragment.hideProgress();
        doneListener.nameFragment.showMessage(R.string.np__string_service_signup_status_updating_user_failed_lable_key);
    }
}
