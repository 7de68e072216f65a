/*
 * Orders BuddyItem objects so those flagged as a just-accepted request sort first; only that flag
 * is compared, so every other pair compares equal.
 */
package com.pelverix.android.buddy;

import java.util.Comparator;

final class BuddyComparator implements Comparator {
	final BuddyList owner;

	BuddyComparator(BuddyList buddyList) {
		owner = buddyList;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		final BuddyItem buddy1 = (BuddyItem) lhs;
		final BuddyItem buddy2 = (BuddyItem) rhs;

		final boolean buddy1JustAccepted = buddy1.isJustAcceptedRequest();
		final boolean buddy2JustAccepted = buddy2.isJustAcceptedRequest();
		
		// Equal flags return 0, so the stable Collections.sort keeps the input order, e.g. [A, B*,
		// C] becomes [B*, A, C].
		if (buddy1JustAccepted == buddy2JustAccepted) {
			return 0;
		} else if ((buddy1JustAccepted) && (!buddy2JustAccepted)) {
			return -1;
		}
		
		return 1;
	}
}
