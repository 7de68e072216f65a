package com.pelverix.android.buddy;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for holding a buddy list
 */
public final class BuddyList {
	public final List<BuddyRequest> buddies;
	public final List<? extends BuddyItem> groups;

	/**
	 * The groups list passed in is sorted in place, so the caller's list is reordered too; null or
	 * empty lists are kept as given.
	 */
	public BuddyList(List<BuddyRequest> buddiesList, List<? extends BuddyItem> groupsList) {
		buddies = buddiesList;
		
		if ((groupsList != null) && (groupsList.size() != 0)) {
			Collections.sort(groupsList, new BuddyComparator(this));
		}
		
		groups = groupsList;
	}

	/**
	 * Matches on the user id of each request's details, ignoring case, and returns the first hit;
	 * null or empty ids and a null list give null.
	 */
	public final BuddyRequest findBuddy(String opponentId) {
		BuddyRequest result = null;

		if (!(TextUtils.isEmpty(opponentId))) {
			final List<BuddyRequest> buddies = this.buddies;
			if (buddies != null) {
				BuddyItem buddy;
				for (BuddyRequest requestItem : buddies) {
					buddy = requestItem.getUserDetails();
					
					if ((buddy != null) && (opponentId.equalsIgnoreCase(buddy.getUserId()))) {
						result = requestItem;
						break;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Same lookup over groups, first case-insensitive match on user id; every group element must
	 * be non-null.
	 */
	public final BuddyItem findGroup(String opponentId) {
		BuddyItem result = null;

		if (!(TextUtils.isEmpty(opponentId))) {
			final List<? extends BuddyItem> groups = this.groups;
			if (groups != null) {
				for (BuddyItem groupItem : groups) {
					if (opponentId.equalsIgnoreCase(groupItem.getUserId())) {
						result = groupItem;
						break;
					}
				}
			}
		}

		return result;
	}
}
