/*
 * Handles the privacy link on the sign-in screen by recording an analytics event and opening a new
 * PrivacyFragment through the sign-in fragment's openDialog under the tag "Privacy", with one new
 * instance per click.
 */
package com.pelverix.android.ui.registration;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.menu.PrivacyFragment;

final class PrivacyClickListener implements View.OnClickListener {

    final SignInFragment signInFragment;

    PrivacyClickListener(final SignInFragment signInFragment) {

        this.signInFragment = signInFragment;
    }

    @Override
    public final void onClick(final View v) {

        // Send event
        EventTracker.trackEvent("NPA_SIGN_IN_PRIVACY_PRESSED");

        signInFragment.openDialog(new PrivacyFragment(), "Privacy", null);
    }
}
