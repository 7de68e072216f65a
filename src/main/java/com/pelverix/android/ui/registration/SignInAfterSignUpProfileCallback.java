package com.pelverix.android.ui.registration;

import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.DialogResults;

/**
 * Ends the sign-up dialog after the fallback sign-in, reporting the settings fetch result to the
 * listener.
 */
final class SignInAfterSignUpProfileCallback implements UserProfileManager.RequestCallback {
    final SignInAfterSignUpCallback owner;


    SignInAfterSignUpProfileCallback(SignInAfterSignUpCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure() {
        // Close progress, notify listener and close dialog.
        owner.owner.hideProgress();
        // A failed settings fetch reports FAILED even though the sign-in itself succeeded.
        owner.owner.notifyResult(DialogResults.FAILED);
        owner.owner.closeDialog();
    }

    @Override
    public void onSuccess() {
        // Close progress, notify listener about the success and close the dialog.
        owner.owner.hideProgress();
        owner.owner.notifyResult(DialogResults.SUCCESS);
        owner.owner.closeDialog();
    }
}
