package com.pelverix.android.ui.registration;

import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.DialogResults;

/**
 * Ends the sign-up dialog after the fallback sign-in, reporting the settings fetch result to the
 * listener.
 */
final class SignInAfterSignUpProfileCallback implements UserProfileManager.RequestCallback {
    final SignInAfterSignUpCallback signInCallback;


    SignInAfterSignUpProfileCallback(SignInAfterSignUpCallback signInCallback) {
        this.signInCallback = signInCallback;
    }

    @Override
    public void onFailure() {
        // Close progress, notify listener and close dialog.
        signInCallback.owner.hideProgress();
        // A failed settings fetch reports FAILED even though the sign-in itself succeeded.
        signInCallback.owner.notifyResult(DialogResults.FAILED);
        signInCallback.owner.closeDialog();
    }

    @Override
    public void onSuccess() {
        // Close progress, notify listener about the success and close the dialog.
        signInCallback.owner.hideProgress();
        signInCallback.owner.notifyResult(DialogResults.SUCCESS);
        signInCallback.owner.closeDialog();
    }
}
