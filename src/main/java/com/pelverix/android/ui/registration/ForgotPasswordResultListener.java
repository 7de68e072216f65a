package com.pelverix.android.ui.registration;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.session.SessionManager;
import bolts.Task;

/**
 * Receives the outcome of a password reset request and updates the forgot-password dialog
 * accordingly.
 */
final class ForgotPasswordResultListener implements SessionManager.PasswordResetCallback {
    final ForgotPasswordSubmitListener submitListener;


    ForgotPasswordResultListener(ForgotPasswordSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onSuccess() {
        // User has submitted a valid email address and the request was sent to the service.
        EventTracker.trackEvent("NPA_REPORT_FORGOT_PASSWORD_ENTERED_VALID_EMAIL");
        // Both the valid-email and approved events are recorded on success, since a successful
        // reply implies the address passed the service's checks.
        EventTracker.trackEvent("NPA_REPORT_FORGOT_PASSWORD_APPROVED");

        // Stop the progress.
        submitListener.dialog.hideProgress();

        // Display a notification on the UI thread.
        Task.call(new ForgotPasswordSuccessTask(this), Task.UI_THREAD_EXECUTOR);

        // Close the dialog.
        submitListener.dialog.closeDialog();
    }

    /**
     * Failure leaves the dialog open so the user can correct the address and try again.
     */
    @Override
    public void onFailure(String error) {
        // Hide the progress.
        submitListener.dialog.hideProgress();

        // The request failed; report it as an invalid email address.
        if (TextUtils.isEmpty(error)) {
            // An empty or null error from the service is replaced with a generic failure message
            // so the error label never shows blank.
            error = StringResources.getString(submitListener.dialog.getActivity(), R.string.np__string_service_forgot_password_status_failed);
        }
        // Every service failure is reported under the invalid-email reason, whatever the service's
        // actual cause.
        EventTracker.trackWithParam("NPA_REPORT_FORGOT_PASSWORD_ENTERED_INVALID_EMAIL", "reason", ForgotPasswordDialog.ValidationError.INVALID_EMAIL.toString());
        submitListener.dialog.errorText.setText(error);
        submitListener.dialog.errorText.setVisibility(View.VISIBLE);
    }
}
