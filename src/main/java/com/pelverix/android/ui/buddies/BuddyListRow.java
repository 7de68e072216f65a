package com.pelverix.android.ui.buddies;

import android.content.res.Resources;

import com.pelverix.android.R;

/**
 * Represents an item in the buddy list.
 *
 */
abstract class BuddyListRow {

	/**
	 * May be null, in which case BuddyRowClickListener ignores clicks.
	 */
	private final BuddyActionListener listener;
	
	public BuddyListRow(BuddyActionListener listener) {
		this.listener = listener;
	}
	
	public abstract String getPictureUrl();
	
	// Buddy name
	public abstract String getName();
	
	// Buddy Id
	public abstract String getId();
	
	// Country code
	public abstract String getCountryCode();
	
	// True if to show country flag, false otherwise
	protected abstract boolean hasCountryFlag();
	
	// Button action label
	protected abstract String getActionLabel(final Resources resources);
	
	// Button action color
	protected abstract int getActionColor(final Resources resources);
	
	// Row background drawable
	protected int getBackgroundResource() {
		// Default row background, which subclasses may override.
		return R.drawable.np__shadowed_rounded_corner_white_background;
	}
	
	// True if the button is enabled, false otherwise
	protected boolean isButtonEnabled() {
		// BuddyViewHolder checks isButtonHidden first, so this is only consulted for a visible
		// button.
		return true;
	}
	
	// True if the button is hidden, false otherwise
	protected boolean isButtonHidden() {
		// When true, the button is hidden and no click listener is set.
		return false;
	}
	
	// The listener to be called when the row's button has been clicked
	public BuddyActionListener getListener() {
		return listener;
	}
}
