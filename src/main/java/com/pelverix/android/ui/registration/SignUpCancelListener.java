package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.DialogResults;

/**
 * Closes sign-up as cancelled by the user's explicit cancel button.
 */
final class SignUpCancelListener implements View.OnClickListener {
    final SignUpDialog owner;


    SignUpCancelListener(SignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Track pressed.
        EventTracker.trackEvent("NPA_SIGN_UP_CANCELLED");
        // Notify listener that user cancelled the sign up.
        owner.notifyResult(DialogResults.CANCELLED);
        // Close the dialog.
        owner.closeDialog();
    }
}
