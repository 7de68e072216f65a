package com.pelverix.android.ui.buddies;

import java.util.Comparator;

/**
 * Puts requests on top of the list, and sorts other items alphabetically.
 *
 */
final class BuddyRowComparator implements Comparator<BuddyListRow> {

	final BuddyListAdapter adapter;

	BuddyRowComparator(BuddyListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(BuddyListRow lhs, BuddyListRow rhs) {
		if (lhs instanceof BuddyRequestRow && rhs instanceof BuddyRequestRow) {
			Long t1 = (((BuddyRequestRow) lhs).getTimestamp());
			Long t2 = (((BuddyRequestRow) rhs).getTimestamp());
			return t2.compareTo(t1); // Sort from high to low
		}
		else if (lhs instanceof BuddyRequestRow) {
			return -1;
		}
		else if (rhs instanceof BuddyRequestRow) {
			return 1;
		}
		else {
			// Other rows order by String.compareTo on the name, which is case-sensitive.
			return lhs.getName().compareTo(rhs.getName());
		}
	}
}
