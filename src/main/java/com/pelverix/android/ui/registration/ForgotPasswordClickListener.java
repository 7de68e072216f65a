/*
 * Sends the forgot-password analytics event, then asks the sign-in form to open its
 * forgot-password screen.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The forgot-password link of the sign-in form.
 */
final class ForgotPasswordClickListener implements View.OnClickListener {

    final SignInFragment owner;

    ForgotPasswordClickListener(SignInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIGN_IN_FORGOT_PASSWORD_PRESSED");
        // Tracking runs first, so the event is sent even if opening the screen fails.
        owner.openForgotPassword();
    }
}
