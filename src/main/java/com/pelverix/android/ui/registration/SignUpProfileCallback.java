/*
 * Runs after the settings request that follows a successful sign-up. Either outcome opens the name
 * and photo step and hides progress.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.profile.UserProfileManager;

final class SignUpProfileCallback implements UserProfileManager.RequestCallback {
    final SignUpRequestCallback requestCallback;


    SignUpProfileCallback(SignUpRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /**
     * A failed settings fetch does not stop the flow; it takes the same path as success.
     */
    @Override
    public void onFailure() {
        // Move to the next step.
        requestCallback.owner.showNameAndPhotoDialog();
        // Hide progress.
        requestCallback.owner.hideProgress();
    }

    @Override
    public void onSuccess() {
        // Move to the next step.
        requestCallback.owner.showNameAndPhotoDialog();
        // Hide progress.
        requestCallback.owner.hideProgress();
    }
}
