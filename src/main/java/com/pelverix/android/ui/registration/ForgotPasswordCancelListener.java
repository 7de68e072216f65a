/*
 * Cancel button for the forgot-password dialog. It tracks the cancellation and closes the dialog,
 * and unlike SignUpCancelListener it reports no result code.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class ForgotPasswordCancelListener implements View.OnClickListener {
    final ForgotPasswordDialog owner;


    ForgotPasswordCancelListener(ForgotPasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Report cancel.
        EventTracker.trackEvent("NPA_REPORT_FORGOT_PASSWORD_CANCELLED");
        // Close the dialog.
        owner.closeDialog();
    }
}
