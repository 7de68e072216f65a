/*
 * Lists the push message kinds by their numeric server codes. Gson reads and writes each constant
 * as its code in string form, as the SerializedName annotations set. fromValue maps a plain int
 * code back to a constant.
 */
package com.pelverix.android.push.messages;

import com.pelverix.android.open.NPGsonSerializable;

public enum NPPushMessageType implements NPGsonSerializable {
	// Test message for the device token
	@com.google.gson.annotations.SerializedName("0")
	TEST_DEVICE_TOKEN(0),
	
	// A challenge invite
	@com.google.gson.annotations.SerializedName("100")
	CHALLENGE_INVITE(100),
	
	// Challenge finished
	@com.google.gson.annotations.SerializedName("101")
	CHALLENGE_OVER(101),
	
	// A buddy request
	@com.google.gson.annotations.SerializedName("200")
	BUDDY_REQUEST(200),
	
	// Your buddy request has been approved
	@com.google.gson.annotations.SerializedName("201")
	BUDDY_REQUEST_APPROVED(201);
	
	private final int _value;
	
	private NPPushMessageType(final int value) {
		_value = value;
	}
	
	public static NPPushMessageType fromValue(final int value){
    	NPPushMessageType status;
    	
    	switch (value) {
		case 100:
			status = CHALLENGE_INVITE;
			break;
		case 101:
			status = CHALLENGE_OVER;
			break;
		case 200:
			status = BUDDY_REQUEST;
			break;
		case 201:
			status = BUDDY_REQUEST_APPROVED;
			break;
		// Any unmatched code, such as 0 or 300, yields TEST_DEVICE_TOKEN. ShowNotificationTask
		// rejects that type without showing anything.
		default:
			status = TEST_DEVICE_TOKEN;
			break;
		}
    	
    	return status;
    }
	
}
