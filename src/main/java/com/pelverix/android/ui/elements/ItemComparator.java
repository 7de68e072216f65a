package com.pelverix.android.ui.elements;

import java.util.Comparator;

/**
 * Raw comparator that lets Collections.sort use the owner's abstract compare.
 */
final class ItemComparator implements Comparator {

	final ChallengeListBase owner;
	
	/**
	 * @param owner
	 */
	ItemComparator(ChallengeListBase owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return owner.compare(lhs, rhs);
	}
	
}
