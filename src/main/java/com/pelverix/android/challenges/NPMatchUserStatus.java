package com.pelverix.android.challenges;

import com.c.a.a.ac;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * Match per user status
 */
public enum NPMatchUserStatus implements NPGsonSerializable {

	/**
	 * The quoted strings are the wire values; keep them matching the server's numbering when
	 * adding or reordering constants.
	 */
	@ac (a="0")
	NOT_PLAYED(0),
	
	@ac (a="1")
	PLAYED(1),
	
	@ac (a="2")
	DID_NOT_FINISH(2),
	
	@ac (a="3")
	FORFEITED(3),
	
	@ac (a="4")
	PLAYING(4);
	
	
	private int m;
	
	private NPMatchUserStatus(int type) {
		m = type;
	}
}
