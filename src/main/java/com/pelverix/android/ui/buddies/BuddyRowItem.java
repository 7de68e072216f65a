/*
 * Base for buddy rows built from a BuddyItem. It copies the user id, name, image url and country
 * code at construction and serves them through final getters, leaving the label, color and flag
 * choice to subclasses.
 */
package com.pelverix.android.ui.buddies;

import com.pelverix.android.buddy.BuddyItem;

abstract class BuddyRowItem extends BuddyListRow {
	
	private final String id;
	private final String name;
	private final String pictureUrl;
	private final String countryCode;
	
	public BuddyRowItem(BuddyItem buddyItem, BuddyActionListener listener) {
		super(listener);
		this.id = buddyItem.getUserId();
		this.name = buddyItem.getName();
		this.pictureUrl = buddyItem.getImageUrl();
		this.countryCode = buddyItem.getCountryCode();
	}
	
	@Override
	public final String getPictureUrl() {
		return pictureUrl;
	}

	@Override
	public final String getName() {
		return name;
	}
	
	@Override
	public final String getId() {
		return id;
	}

	@Override
	public final String getCountryCode() {
		return countryCode;
	}
}
