package com.pelverix.android.ui.registration;

import com.pelverix.android.profile.UserProfileManager;

/**
 * Continues to the name and photo step whether the settings fetch succeeds or fails.
 */
final class SignUpProfileCallback implements UserProfileManager.RequestCallback {
    final SignUpRequestCallback owner;


    SignUpProfileCallback(SignUpRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        // Move to the next step.
        owner.owner.showNameAndPhotoDialog();
        // Hide progress.
        owner.owner.hideProgress();
    }

    @Override
    public void onSuccess() {
        // Move to the next step.
        owner.owner.showNameAndPhotoDialog();
        // Hide progress.
        owner.owner.hideProgress();
    }
}
