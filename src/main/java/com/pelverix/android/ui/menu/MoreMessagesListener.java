package com.pelverix.android.ui.menu;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;

/**
 * The messages item: there is no messaging screen, so the tap is only recorded.
 */
final class MoreMessagesListener implements View.OnClickListener {

    final MoreFragment fragment;

    MoreMessagesListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing opens; the tap is only counted under this event name.
        EventTracker.trackEvent("NPA_SIDE_BAR_MESSAGES_PRESSED");
    }
}
