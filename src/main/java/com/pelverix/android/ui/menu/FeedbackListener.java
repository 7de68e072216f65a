/*
 * Handles the About dialog's feedback button by logging the tap, then handing the fragment's
 * activity to FeedbackMailer so the mail flow starts from that activity.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.FeedbackMailer;

final class FeedbackListener implements View.OnClickListener {
    final AboutFragment fragment;

    FeedbackListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_ABOUT_SEND_FEEDBACK_TAPPED_ITEM");
        FeedbackMailer.sendFeedback(fragment.getActivity());
    }
}
