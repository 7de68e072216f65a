/*
 * Tracks each time the sign-up password field gains focus.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class SignUpPasswordFocusListener implements View.OnFocusChangeListener {
    final SignUpDialog owner;


    SignUpPasswordFocusListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus is ignored, so each entry into the field is counted once.
        if (hasFocus) {
            // Track event.
            EventTracker.trackEvent("NPA_SIGN_UP_FOCUS_ON_PASSWORD");
        }
    }

}
