package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * The different ad object types. The object type defines the semantics of its content.
 */
public enum NPAdObjectType implements NPGsonSerializable {
	
	/**
	 * The serialized names are what Gson uses; getValue returns the matching integer.
	 */
	@SerializedName("0")
    STREAM_USER_POST(0),
	
	@SerializedName("1")
	STREAM_DIRECT_AD(1),
	
	@SerializedName("2")
    PROFILE_GAME(2),
	
	@SerializedName("3")
	NATIVE_AD(3),
	
	@SerializedName("4")
	CROSS_PROMOTION(4),
	
	@SerializedName("5")
	CONVERSATION_MESSAGE(5);

    /**
     * Set from the constructor argument, which equals the serialized name for every constant.
     */
    private int value;
	
	private NPAdObjectType(int value) {
		this.value = value;
	}
	
	public final int getValue() {
		return value;
	}
}
