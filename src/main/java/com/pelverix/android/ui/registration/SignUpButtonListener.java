/*
 * Handles the sign-up button. It tracks the press, reads the trimmed email and the password from
 * SignUpDialog, and validates them. If every check passes, it shows progress and starts sign-up
 * through SessionManager, and SignUpRequestCallback handles the outcome.
 */
package com.pelverix.android.ui.registration;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.fragments.ProfilePatternMatcher;

final class SignUpButtonListener implements View.OnClickListener {
    final SignUpDialog owner;


    SignUpButtonListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Track pressed event.
        EventTracker.trackEvent("NPA_SIGN_UP_BUTTON_PRESSED");
        // Track request started.
        EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_STARTED");
        // Grab user's email and password.
        final String email = owner.emailField.getText().toString().trim();
        // The password is not trimmed, so spaces are sent as typed. A password made only of spaces
        // passes the empty check, because TextUtils.isEmpty is false for it.
        final String password = owner.passwordField.getText().toString();

        // Validate email.
        boolean valid = true;
        final Activity activity = owner.getActivity();
        // Checks run in order and only the first failure is shown. For example, an empty email
        // with an empty password reports the empty email and focuses that field, and the password
        // check is never reached.
        if (TextUtils.isEmpty(email)) {
            valid = false;
            EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_FAILED");
            owner.errorText.setText(StringResources.getString(activity, R.string.np__string_service_registration_error_empty_email));
            owner.errorText.setVisibility(View.VISIBLE);
            owner.emailField.requestFocus();
        } else if (!ProfilePatternMatcher.matchesProfilePattern(email)) {
            valid = false;
            EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_FAILED");
            owner.errorText.setText(StringResources.getString(activity, R.string.np__string_service_registration_error_invalid_email));
            owner.errorText.setVisibility(View.VISIBLE);
            owner.emailField.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            valid = false;
            EventTracker.trackEvent("NPA_SIGN_UP_PROCESS_FAILED");
            owner.errorText.setText(StringResources.getString(activity, R.string.np__string_service_registration_error_empty_password));
            owner.errorText.setVisibility(View.VISIBLE);
            owner.passwordField.requestFocus();
        }

        // Each failing branch has already tracked NPA_SIGN_UP_PROCESS_FAILED and shown its
        // message, so no request is sent.
        if (valid) {
            // Display progress dialog.
            owner.showProgress(R.string.np__string_service_signup_status_signing_up);
            // Send request.
            SessionManager.getInstance().signUp(email, password, new SignUpRequestCallback(owner, email, password));
        }
    }
}
