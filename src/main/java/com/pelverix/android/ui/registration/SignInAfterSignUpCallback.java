/*
 * Handles the sign-in that SignUpRequestCallback attempts when sign-up fails with code 1. On
 * success it fetches settings, and SignInAfterSignUpProfileCallback then reports the result and
 * closes the dialog. On failure it shows the original sign-up error and leaves the dialog open.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.profile.UserProfileManager;

final class SignInAfterSignUpCallback implements SessionManager.SignInCallback {
    final SignUpDialog owner;
    /**
     * This is the sign-up error text, shown only if this sign-in fails as well.
     */
    final String message;


    SignInAfterSignUpCallback(SignUpDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onSuccess() {
        // Track event.
        EventTracker.trackEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_SUCCEED");
        // Fetch the user's settings before finishing.
        final UserProfileManager.RequestCallback callback = new SignInAfterSignUpProfileCallback(this);
        UserProfileManager.getInstance().requestSettings(true, callback);
    }

    @Override
    public void onFailure(String error) {
        // Track event.
        EventTracker.trackEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_FAILED");
        // Report the error which caused us to try logging in.
        owner.errorText.setText(message);
        owner.errorText.setVisibility(View.VISIBLE);
        // Hide the progress.
        owner.hideProgress();
    }
}
