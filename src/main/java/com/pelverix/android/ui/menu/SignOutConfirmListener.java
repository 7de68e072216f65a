/*
 * On click, shows a progress label on the Settings fragment, reached through the sign-out
 * listener's field. It then starts SessionManager.signOut with a callback that hides that progress
 * again on completion.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.session.SessionManager;

final class SignOutConfirmListener implements View.OnClickListener {
    final SettingsSignOutListener signOutListener;
    SignOutConfirmListener(SettingsSignOutListener signOutListener) {
        this.signOutListener = signOutListener;
    }

    @Override
    public void onClick(View v) {
        signOutListener.fragment.showProgress(R.string.np__string_service_settings_signout_progress_label_key);
        SessionManager.getInstance().signOut(true, new SignOutApprovedCallback(this));
    }
}
