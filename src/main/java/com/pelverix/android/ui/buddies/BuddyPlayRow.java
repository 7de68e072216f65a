/*
 * Buddy row whose button is labeled as play and colored red, and which has no country flag. It
 * records whether the buddy request was just accepted, so that BuddyViewHolder can show the new
 * friend label.
 */
package com.pelverix.android.ui.buddies;

import android.content.res.Resources;

import com.pelverix.android.R;
import com.pelverix.android.buddy.BuddyItem;
import com.pelverix.android.common.util.StringResources;

final class BuddyPlayRow extends BuddyRowItem {
	
	private final boolean approved;
	
	public BuddyPlayRow(BuddyItem buddyItem, BuddyActionListener listener) {
		super(buddyItem, listener);
		// Read once at construction, so later changes to the BuddyItem do not update it.
		approved = buddyItem.isJustAcceptedRequest();
	}
	
	@Override
	protected final String getActionLabel(final Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_buddies_button_play_key);
	}
	
	@Override
	protected final int getActionColor(final Resources resources) {
		return resources.getColor(R.color.np__palette_red);
	}
	
	@Override
	protected final boolean hasCountryFlag() {
		return false;
	}
	
	/**
	 * @return true if buddy request was just approved, false otherwise
	 */
	public boolean isApproved() {
		return approved;
	}
}
