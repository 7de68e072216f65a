/*
 * Starts the same feedback flow as the About dialog's button, from the More tab's row. It logs a
 * side-bar event name, then calls FeedbackMailer with the fragment's activity.
 */
package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.FeedbackMailer;

final class MoreFeedbackListener implements View.OnClickListener {
    final MoreFragment fragment;

    MoreFeedbackListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EventTracker.trackEvent("NPA_SIDE_BAR_FEEDBACK_PRESSED");
        FeedbackMailer.sendFeedback(fragment.getActivity());
    }
}
