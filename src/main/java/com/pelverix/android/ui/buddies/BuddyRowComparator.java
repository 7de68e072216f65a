package com.pelverix.android.ui.buddies;

import java.util.Comparator;

/**
 * Puts requests on top of the list, and sorts other items alphabetically.
 *
 */
final class BuddyRowComparator implements Comparator {

	final BuddyListAdapter adapter;

	BuddyRowComparator(BuddyListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object a, Object b) {
		BuddyListRow a1 = (BuddyListRow) a;
		BuddyListRow b1 = (BuddyListRow) b;
		if (a1 instanceof BuddyRequestRow && b1 instanceof BuddyRequestRow) {
			Long t1 = (((BuddyRequestRow) a1).getTimestamp());
			Long t2 = (((BuddyRequestRow) b1).getTimestamp());
			return t2.compareTo(t1); // Sort from high to low
		}
		else if (a1 instanceof BuddyRequestRow) {
			return -1;
		}
		else if (b1 instanceof BuddyRequestRow) {
			return 1;
		}
		else {
			// Other rows order by String.compareTo on the name, which is case-sensitive.
			return a1.getName().compareTo(b1.getName());
		}
	}
}
