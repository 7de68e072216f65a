/*
 * Fetch kind: present replaces the list, future prepends, past appends.
 */
package com.pelverix.android.gamestream;

public enum FetchTarget {

	PRESENT(0),
	FUTURE(1),
	PAST(2);
	
	private int value;

	private FetchTarget(int value) {

		this.value = value;
	}
	
	public final int getValue() {
		
		return value;
	}
}
