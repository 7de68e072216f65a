/*
 * Buddy row for a buddy request, built from the request's user details, with a green accept button
 * and no country flag. It keeps the request's open timestamp, which BuddyRowComparator uses to put
 * newer requests first.
 */
package com.pelverix.android.ui.buddies;

import android.content.res.Resources;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyRequest;
import com.pelverix.android.common.util.StringResources;

final class BuddyRequestRow extends BuddyRowItem {

	/**
	 * The comparator calls compareTo on this boxed value, so it must not be null when the list is
	 * sorted.
	 */
	private final Long timestamp;
	
	public BuddyRequestRow(BuddyRequest buddyRequest, BuddyActionListener listener) {
		super(buddyRequest.getUserDetails(), listener);
		this.timestamp = buddyRequest.getOpenTimestamp();
	}
	
	public Long getTimestamp() {
		return timestamp;
	}
	
	@Override
	protected final String getActionLabel(final Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_buddies_button_accept_key);
	}
	
	@Override
	protected final int getActionColor(final Resources resources) {
		return resources.getColor(R.color.np__palette_green);
	}
	
	@Override
	protected final boolean hasCountryFlag() {
		return false;
	}
}
