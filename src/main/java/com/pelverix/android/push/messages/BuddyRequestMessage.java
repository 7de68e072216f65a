/*
 * Stateless PushMessage subtype; ShowNotificationTask creates one for both buddy-request push
 * types.
 */
package com.pelverix.android.push.messages;

public final class BuddyRequestMessage extends PushMessage {

	public BuddyRequestMessage() {
		super();
	}
}
