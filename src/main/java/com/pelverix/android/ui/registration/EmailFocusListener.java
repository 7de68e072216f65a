package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * Records an event each time the sign-in email field gains focus.
 */
final class EmailFocusListener implements View.OnFocusChangeListener {

    final SignInFragment owner;

    EmailFocusListener(SignInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is recorded; losing it does nothing.
        if (hasFocus) {
            EventTracker.trackEvent("NPA_SIGN_IN_FOCUS_ON_USER_NAME");
        }
    }
}
