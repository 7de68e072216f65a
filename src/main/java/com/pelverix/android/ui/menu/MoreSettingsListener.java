/*
 * Routes the More tab's settings tap. Signed-in users get SettingsFragment directly. Others get
 * the CHANGE_SETTINGS action dialog, whose result comes back through PermissionResultListener.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

final class MoreSettingsListener implements View.OnClickListener {
    final MoreFragment fragment;
    MoreSettingsListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIDE_BAR_SETTINGS_PRESSED");
        // Signed-in users go straight to settings; others see the action dialog first.
        if (SessionManager.getInstance().isSignedIn()) {
            this.fragment.openDialog(new SettingsFragment(), "Settings", null);
        } else {
            // The callback keeps this listener so it can later reach the fragment through its
            // field. Sign-in state is checked only at the moment of the tap.
            ActionDialogs.show(ActionDialogs.ActionDialogType.CHANGE_SETTINGS, fragment, new PermissionResultListener(this));
        }
    }
}
