/*
 * Receives the SessionManager sign-in result for SignInFragment and either starts the settings
 * fetch or shows the failure on the form.
 */
package com.pelverix.android.ui.registration;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.profile.UserProfileManager;

final class SignInRequestCallback implements SessionManager.SignInCallback {

    final SignInFragment signInFragment;

    SignInRequestCallback(final SignInFragment signInFragment) {

        this.signInFragment = signInFragment;
    }

    @Override
    public final void onSuccess() {

        // The signing-in progress is replaced by a fetching progress, which SignInResultCallback
        // hides when the settings request ends.
        signInFragment.hideProgress();

        // Request user settings for updated name and avatar
        signInFragment.showProgress(R.string.np__string_service_signin_status_fetching_user_label_key);

        // Send event
        EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_SUCCEED");

        // Chains to SignInResultCallback, which finishes sign-in whether or not the settings fetch
        // succeeds.
        UserProfileManager.getInstance().requestSettings(true, new SignInResultCallback(this));
    }

    @Override
    public final void onFailure(final String message) {

        // Send event
        EventTracker.trackEvent("NPA_SIGN_IN_PROCESS_FAILED");

        // A null or empty server message falls back to the generic failed label.
        final String errorMessage = TextUtils.isEmpty(message) ? signInFragment.getResources().getString(R.string.np__string_service_signin_status_failed_label) : message;

        signInFragment.errorView.setText(errorMessage);
        signInFragment.errorView.setVisibility(View.VISIBLE);

        // The screen stays open with the error shown, so the user can retry.
        signInFragment.hideProgress();
    }
}
