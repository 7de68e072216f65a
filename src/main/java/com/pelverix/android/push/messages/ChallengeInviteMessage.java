/*
 * Stateless PushMessage subtype that ShowNotificationTask creates for challenge-invite pushes.
 */
package com.pelverix.android.push.messages;

public final class ChallengeInviteMessage extends PushMessage {

	public ChallengeInviteMessage() {
		super();
	}
}
