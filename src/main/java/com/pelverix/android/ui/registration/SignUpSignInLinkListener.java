/*
 * Handles the sign-in link. It tracks the press and asks SignUpDialog to open the sign-in form,
 * passing the mode and the email typed so far.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

final class SignUpSignInLinkListener implements View.OnClickListener {
    final SignUpDialog owner;


    SignUpSignInLinkListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Track sign in pressed.
        EventTracker.trackEvent("NPA_SIGN_UP_SIGN_IN_PRESSED");
        // Show sign in dialog.
        owner.showSignInDialog();
    }
}
