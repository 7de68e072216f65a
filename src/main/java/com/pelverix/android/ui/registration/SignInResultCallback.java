/*
 * Ends the sign-in flow after the user settings request. Success and failure take the same path:
 * the listener, if there is one, is told the user signed in, then the progress is hidden and the
 * sign-in screen closes.
 */
package com.pelverix.android.ui.registration;

import com.pelverix.android.profile.UserProfileManager;

final class SignInResultCallback implements UserProfileManager.RequestCallback {

    final SignInRequestCallback callback;

    SignInResultCallback(SignInRequestCallback callback) {

        this.callback = callback;
    }

    @Override
    public final void onSuccess() {

        // The listener runs before the dialog closes.
        if (callback.signInFragment.listener != null) {

            callback.signInFragment.listener.onSignedIn();
        }

        callback.signInFragment.hideProgress();
        callback.signInFragment.closeDialog();
    }

    @Override
    public final void onFailure() {

        if (callback.signInFragment.listener != null) {

            callback.signInFragment.listener.onSignedIn();
        }

        callback.signInFragment.hideProgress();
        callback.signInFragment.closeDialog();
    }
}
