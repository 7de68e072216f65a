package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The back button of the sign-in form: closes it without signing in.
 */
final class BackClickListener implements View.OnClickListener {

    final SignInFragment owner;

    BackClickListener(SignInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The event is recorded before the form closes.
        EventTracker.trackEvent("NPA_SIGN_IN_CANCELLED");
        owner.closeDialog();
    }
}
