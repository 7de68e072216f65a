/*
 * Adapts SortedListAdapter.compare to a raw Comparator so Collections.sort can order the adapter's
 * items.
 */
package com.pelverix.android.ui.elements;

import java.util.Comparator;

final class ItemComparator implements Comparator {

	final SortedListAdapter owner;
	
	/**
	 * @param owner
	 */
	ItemComparator(SortedListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return owner.compare(lhs, rhs);
	}
	
}
