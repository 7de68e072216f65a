/*
 * Receives the CHANGE_SETTINGS dialog's result and opens SettingsFragment on the More fragment,
 * reached through the settings listener's field.
 */
package com.pelverix.android.ui.menu;

import com.pelverix.android.ui.fragments.DialogResults;
import com.pelverix.android.ui.registration.ActionDialogs;

final class PermissionResultListener implements ActionDialogs.ActionDialogCallback {
    final MoreSettingsListener settingsListener;

    PermissionResultListener(MoreSettingsListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    @Override
    public void onResult(int result) {
        // Any result other than DialogResults.POSITIVE is ignored, so nothing opens.
        if (result == DialogResults.POSITIVE) {
            this.settingsListener.fragment.openDialog(new SettingsFragment(), "Settings", null);
        }
    }
}
