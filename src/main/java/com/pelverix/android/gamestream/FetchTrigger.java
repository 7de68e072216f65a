/*
 * Why a fetch was started; each stream passes it unchanged to the web service call.
 */
package com.pelverix.android.gamestream;

public enum FetchTrigger {

	USER_INITIATED(0),
	AUTOMATIC(1),
	PREFETCH(2);
	
	private int value;

	private FetchTrigger(int value) {

		this.value = value;
	}
	
	public final int getValue() {
		
		return value;
	}
}
