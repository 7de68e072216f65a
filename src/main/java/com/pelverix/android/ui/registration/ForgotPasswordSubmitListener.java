/*
 * Checks the email typed into the forgot-password dialog. When it passes, the listener shows
 * progress and asks SessionManager to send a reset link. ForgotPasswordResultListener receives the
 * outcome and reaches the dialog through this listener's dialog field.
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

final class ForgotPasswordSubmitListener implements View.OnClickListener {
    final ForgotPasswordDialog dialog;


    ForgotPasswordSubmitListener(ForgotPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Grab user's email.
        final String email = dialog.emailField.getText().toString().trim();

        boolean valid = true;
        final Activity activity = dialog.getActivity();
        // Emptiness is checked before the pattern, so only one error shows per press. Each failure
        // tracks its own reason, shows its message and refocuses the email field.
        if (TextUtils.isEmpty(email)) {
            valid = false;
            EventTracker.trackWithParam("NPA_REPORT_FORGOT_PASSWORD_ENTERED_INVALID_EMAIL", "reason", ForgotPasswordDialog.ValidationError.IS_EMPTY.toString());
            dialog.errorText.setText(StringResources.getString(activity, R.string.np__string_service_registration_error_empty_email));
            dialog.errorText.setVisibility(View.VISIBLE);
            dialog.emailField.requestFocus();
        } else if (!ProfilePatternMatcher.matchesProfilePattern(email)) {
            valid = false;
            EventTracker.trackWithParam("NPA_REPORT_FORGOT_PASSWORD_ENTERED_INVALID_EMAIL", "reason", ForgotPasswordDialog.ValidationError.INVALID_EMAIL.toString());
            dialog.errorText.setText(StringResources.getString(activity, R.string.np__string_service_registration_error_invalid_email));
            dialog.errorText.setVisibility(View.VISIBLE);
            dialog.emailField.requestFocus();
        }
        // Either check above sets this to false, so no request is sent after an error.
        if (valid) { // Request link via email.
            dialog.showProgress(R.string.np__string_service_forgot_password_status_reset);
            // On success the result listener hides progress, shows a toast and closes the dialog.
            // On failure it shows the service error, or a default message when the error is empty.
            SessionManager.getInstance().resetPassword(email, new ForgotPasswordResultListener(this));
        }
    }
}
