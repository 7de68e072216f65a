/*
 * Gson maps the JSON status values 0, 1 and 2 to these constants through their SerializedName
 * names.
 */
package com.pelverix.android.challenges;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * Match status
 */
public enum NPMatchStatus implements NPGsonSerializable {
	
	@SerializedName("0")
	ONGOING(0),
	
	@SerializedName("1")
	COMPLETED(1),
	
	@SerializedName("2")
	LOCKED(2);
	
	private int value;
	
	private NPMatchStatus(int value) {
		this.value = value;
	}	
}
