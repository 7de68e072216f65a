/*
 * Sign-out button of the settings page: it logs the press and the alert display, then shows a
 * confirm alert whose OK listener is built with this listener and performs the sign-out.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.R;

/**
 * Asks to confirm the sign-out; SignOutConfirmListener signs out on approval.
 */
final class SettingsSignOutListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsSignOutListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SETTINGS_SIGN_OUT_PRESSED");
        // Both events are logged up front, so the alert-displayed event is recorded before
        // showAlert runs.
        EventTracker.trackEvent("NPA_SETTINGS_SIGN_OUT_ALERT_DISPLAYED");
        fragment.showAlert(0, R.string.np__string_service_settings_signout_button_key,
                R.string.np__string_service_general_button_ok_key, R.string.np__string_service_general_button_cancel_key,
                new SignOutConfirmListener(this), null);
    }
}
