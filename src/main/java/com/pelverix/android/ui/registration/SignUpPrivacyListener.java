/*
 * Handles the privacy link. It tracks the press and opens the privacy screen from the sign-up
 * dialog without a dismiss callback.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.menu.PrivacyFragment;

final class SignUpPrivacyListener implements View.OnClickListener {
    final SignUpDialog owner;


    SignUpPrivacyListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Track event.
        EventTracker.trackEvent("NPA_SIGN_UP_PRIVACY_PRESSED");
        // Show privacy dialog.
        final BaseDialogFragment privacy = new PrivacyFragment();
        // No result is reported here, and the sign-up dialog is not closed.
        owner.openDialogWithoutCallback(privacy, "Privacy");
    }
}
