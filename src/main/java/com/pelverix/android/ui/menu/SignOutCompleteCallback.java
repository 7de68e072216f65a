package com.pelverix.android.ui.menu;

import com.pelverix.android.ui.ActionDispatcher;

/**
 * Runs once every screen has handled the SignOut navigation event: closes the settings dialog.
 */
final class SignOutCompleteCallback implements ActionDispatcher.CloseListener {

    final SignOutApprovedCallback approvedCallback;

    SignOutCompleteCallback(SignOutApprovedCallback approvedCallback) {
        this.approvedCallback = approvedCallback;
    }

    @Override
    public void allowToCloseApplication() {
        // The fragment is reached back through the confirm and sign-out listeners that built this
        // chain.
        approvedCallback.confirmListener.signOutListener.fragment.closeDialog();
    }
}
