/*
 * Gson maps the JSON per-player status values 0 to 4 to these constants through their
 * SerializedName names. A value outside that set parses as null.
 */
package com.pelverix.android.challenges;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * Match per user status
 */
public enum NPMatchUserStatus implements NPGsonSerializable {

	@SerializedName("0")
	NOT_PLAYED(0),
	
	@SerializedName("1")
	PLAYED(1),
	
	@SerializedName("2")
	DID_NOT_FINISH(2),
	
	@SerializedName("3")
	FORFEITED(3),
	
	@SerializedName("4")
	PLAYING(4);
	
	
	private int value;
	
	private NPMatchUserStatus(int value) {
		this.value = value;
	}
}
