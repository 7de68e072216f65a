/*
 * Opens the current user's profile dialog when the stream's profile header is tapped, logging an
 * analytics event first; GamestreamFragment.onCreateView attaches it to the header.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.profile.ProfileDialogs;

final class ProfileClickListener implements android.view.View.OnClickListener { 
	
	final GamestreamFragment fragment;
	
	ProfileClickListener(final GamestreamFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		EventTracker.trackEvent("NPA_STREAM_TAPPED_PROFILE");
		
    	// Open the user's profile
    	ProfileDialogs.show(this.fragment);
	}
}
