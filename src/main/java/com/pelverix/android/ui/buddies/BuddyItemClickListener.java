/*
 * Opens the profile of the buddy tapped in the user buddies dialog.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;
import android.widget.AdapterView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class BuddyItemClickListener implements AdapterView.OnItemClickListener {

    final UserBuddiesFragment fragment;

    BuddyItemClickListener(final UserBuddiesFragment fragment) {
    	this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        EventTracker.trackEvent("NPA_PLAYER_BUDDIES_INFO_PRESSED");
        // ProfileFetchCallback hides this progress once the profile dialog reports its result, and
        // it also shows a message on failure.
        fragment.showProgress(R.string.np__string_service_status_loading_label_key);
        // This list has no header or footer, so the click position maps straight to the adapter's
        // row.
        final BuddyListItem item = fragment.adapter.getItemAt(position);
        final String userId = item.getId();
        
        // Show the profile dialog.
        ProfileDialogs.show(userId, fragment, new ProfileFetchCallback(this));
    }
}
