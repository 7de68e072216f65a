package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The sign-in button: validates the form and starts the request.
 */
final class SignInClickListener implements View.OnClickListener {

    final SignInFragment owner;

    SignInClickListener(SignInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Recorded on every press, before signIn runs, whatever signIn then decides.
        EventTracker.trackEvent("NPA_SIGN_IN_BUTTON_PRESSED");
        owner.signIn();
    }
}
