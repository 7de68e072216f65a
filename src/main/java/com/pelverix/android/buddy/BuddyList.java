package com.pelverix.android.buddy;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for holding a buddy list
 */
public final class BuddyList {
	public final List<BuddyRequest> requests;
	public final List<? extends BuddyItem> buddies;

	/**
	 * The buddies list passed in is sorted in place, so the caller's list is reordered too; null or
	 * empty lists are kept as given.
	 */
	public BuddyList(List<BuddyRequest> requestsList, List<? extends BuddyItem> buddiesList) {
		requests = requestsList;
		
		if ((buddiesList != null) && (buddiesList.size() != 0)) {
			Collections.sort(buddiesList, new BuddyComparator(this));
		}
		
		buddies = buddiesList;
	}

	/**
	 * Matches on the user id of each request's details, ignoring case, and returns the first hit;
	 * null or empty ids and a null list give null.
	 */
	public final BuddyRequest findRequest(String opponentId) {
		BuddyRequest result = null;

		if (!(TextUtils.isEmpty(opponentId))) {
			final List<BuddyRequest> requests = this.requests;
			if (requests != null) {
				BuddyItem buddy;
				for (BuddyRequest requestItem : requests) {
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
	 * Same lookup over buddies, first case-insensitive match on user id; every buddy element must
	 * be non-null.
	 */
	public final BuddyItem findBuddy(String opponentId) {
		BuddyItem result = null;

		if (!(TextUtils.isEmpty(opponentId))) {
			final List<? extends BuddyItem> buddies = this.buddies;
			if (buddies != null) {
				for (BuddyItem buddyItem : buddies) {
					if (opponentId.equalsIgnoreCase(buddyItem.getUserId())) {
						result = buddyItem;
						break;
					}
				}
			}
		}

		return result;
	}
}
