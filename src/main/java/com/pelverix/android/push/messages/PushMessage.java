/*
 * Stateless base type for the per-kind objects that ShowNotificationTask picks from a push type.
 */
package com.pelverix.android.push.messages;

public abstract class PushMessage {
	
	public PushMessage() {
		
	}
	
}
