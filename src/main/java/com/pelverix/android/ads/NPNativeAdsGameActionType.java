package com.pelverix.android.ads;

import com.google.gson.annotations.SerializedName;
import com.pelverix.android.open.NPGsonSerializable;

/**
 * This is the different action types the native ad action might
 * trigger 
 */
public enum NPNativeAdsGameActionType implements NPGsonSerializable{

	/**
	 * Value 1 has no constant here, so Gson cannot map an action of "1" to one.
	 */
	@SerializedName("0")
	INSTALL(0),

	@SerializedName("2")
	CREATE_MATCH(2);

	@SuppressWarnings("unused") private int value;

	private NPNativeAdsGameActionType(int value) {
		this.value = value;
	}
}
