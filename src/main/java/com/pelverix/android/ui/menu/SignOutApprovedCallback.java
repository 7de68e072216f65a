/*
 * Runs when SessionManager finishes signing out. It logs the approval and hides the progress that
 * SignOutConfirmListener showed on the Settings fragment. It then asks ActionDispatcher to close
 * with the SignOut action, passing SignOutCompleteCallback for the next step.
 */
package com.pelverix.android.ui.menu;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.ActionDispatcher;

final class SignOutApprovedCallback implements SessionManager.SignOutCallback {
    final SignOutConfirmListener confirmListener;
    SignOutApprovedCallback(SignOutConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onComplete() {
        EventTracker.trackEvent("NPA_SETTINGS_SIGN_OUT_ALERT_APPROVED");
        confirmListener.signOutListener.fragment.hideProgress();
        ActionDispatcher.getInstance().requestClose(NavigationEvent.Action.SignOut, new SignOutCompleteCallback(this));
    }
}
