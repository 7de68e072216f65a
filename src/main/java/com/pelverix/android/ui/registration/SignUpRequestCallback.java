package com.pelverix.android.ui.registration;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.profile.UserProfileManager;

/**
 * Handles the sign-up reply; holds the credentials for the sign-in fallback.
 */
final class SignUpRequestCallback implements SessionManager.SignUpCallback {
    final SignUpDialog owner;
    final String email;
    final String password;


    SignUpRequestCallback(SignUpDialog owner, String email, String password) {
        this.owner = owner;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onSuccess() {
        // Report success.
        EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_SUCCEED");
        // Request the profile settings, then move on to the name and photo step.
        UserProfileManager.getInstance().requestSettings(true, new SignUpProfileCallback(this));
    }

    @Override
    public void onFailure(String error, Integer code) {
        // A missing error text is replaced so both the shown message and the fallback's stored
        // message are non-empty.
        if (TextUtils.isEmpty(error)) {
            error = owner.getResources().getString(
                    R.string.np__string_service_signup_status_sign_up_failed);
        }
        // Code 1: try to sign in with the same credentials instead.
        if (code != null && code == 1) {
            // Track sign in started.
            EventTracker.trackEvent("NPA_SIGN_UP_FAILED_SIGN_IN_PROCESS_STARTED");
            // Create progress dialog and show it.
            owner.showProgress(R.string.np__string_service_signin_status_signing_in_label);
            // Attempt to sign in.
            SessionManager.getInstance().signIn(this.email, this.password, new SignInAfterSignUpCallback(owner, error));
        } else {
            // Track failure.
            EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_FAILED");
            owner.errorText.setText(error);
            owner.errorText.setVisibility(View.VISIBLE);
            // Progress stays up through the fallback sign-in and is hidden only here or by the
            // follow-up callbacks.
            owner.hideProgress();
        }
    }
}
