/*
 * Starts the shared feedback mail flow from the Settings dialog. It logs a settings-specific event
 * first, then passes the fragment's activity to FeedbackMailer.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.FeedbackMailer;

final class SettingsFeedbackListener implements View.OnClickListener {
    final SettingsFragment fragment;

    SettingsFeedbackListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SETTINGS_SEND_FEEDBACK_PRESSED");
        FeedbackMailer.sendFeedback(fragment.getActivity());
    }
}
