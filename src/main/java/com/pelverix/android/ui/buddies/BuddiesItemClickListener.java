package com.pelverix.android.ui.buddies;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.profile.ProfileDialogs;

/**
 * Opens a tapped buddy's or request's profile, with progress until the profile callback runs.
 */
final class BuddiesItemClickListener implements AdapterView.OnItemClickListener {

    final BuddiesFragment fragment;

    BuddiesItemClickListener(final BuddiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        EventTracker.trackEvent("NPA_BUDDIES_TAPPED_BUDDY");
        // Hidden by BuddyProfileFetchCallback whatever the result.
        fragment.showProgress(R.string.np__string_service_status_loading_label_key);

        // The invite footer is not selectable, so the position is always one of the adapter's rows.
        final BuddyListRow entry = fragment.adapter.getItemAt(position);

        // Fetch the user profile.
        ProfileDialogs.show(entry.getId(), fragment, new BuddyProfileFetchCallback(this));
    }
}
