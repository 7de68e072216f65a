/*
 * Kind of a post button action; Gson maps it from the string names in the SerializedName
 * annotations rather than from the constant names.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.open.NPGsonSerializable;

public enum NPStreamActionType implements NPGsonSerializable {
	
	@com.google.gson.annotations.SerializedName("0")
	INSTALL(0),
	
	@com.google.gson.annotations.SerializedName("1")
	OPEN_WEB_VIEW(1),
	
	@com.google.gson.annotations.SerializedName("2")
	CREATE_MATCH(2),
	
	@com.google.gson.annotations.SerializedName("3")
	SHARE(3);
	
	private int value;
	
	private NPStreamActionType(int value) {
		
		this.value = value;
	}
}
