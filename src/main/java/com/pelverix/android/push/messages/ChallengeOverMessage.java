/*
 * Stateless PushMessage subtype that ShowNotificationTask creates for challenge-over pushes.
 */
package com.pelverix.android.push.messages;

public final class ChallengeOverMessage extends PushMessage {

	public ChallengeOverMessage() {
		super();
	}
	
}
