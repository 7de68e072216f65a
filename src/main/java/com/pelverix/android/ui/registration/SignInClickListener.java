package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The sign-in button: validates the form and starts the request.
 */
final class SignInClickListener implements View.OnClickListener {

    final SignInFragment owner;

    SignInClickListener(SignInFragment f) {
        this.owner = f;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIGN_IN_BUTTON_PRESSED");
        owner.signIn();
    }
}
