/*
 * Shows a push message as an in-game toast. call() records an analytics event, picks a dialog icon
 * from the message type, and passes the icon and message text to ElementDialogs with the owner's
 * context.
 */
package com.pelverix.android.push;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.push.messages.NPPushMessageType;
import com.pelverix.android.ui.elements.ElementDialogs;

import java.util.concurrent.Callable;

final class InGameNoticeTask implements Callable {
	final ServiceListenerBridge bridge;
	final NPPushMessageType type;
	final String message;
	InGameNoticeTask(ServiceListenerBridge bridge, NPPushMessageType type,
			String message) {
		this.bridge = bridge;
		this.type = type;
		this.message = message;
	}

	@Override
	public Object call() {
		
		EventTracker.trackEvent("NPA_PUSH_NOTIFICATION_IN_GAME_NOTICE_DISPLAY");
		
		// Buddy requests and approvals get the buddies icon, challenge invites and endings get the
		// challenges icon, and every other type falls back to the other icon.
		int iconType = 0;
		
		switch (type) {
			
			case BUDDY_REQUEST:		
			case BUDDY_REQUEST_APPROVED:
				iconType = ElementDialogs.ElementDialogType.ICON_BUDDIES;
				break;
			case CHALLENGE_INVITE:
			case CHALLENGE_OVER:
				iconType = ElementDialogs.ElementDialogType.ICON_CHALLENGES;
				break;
			default:
				iconType = ElementDialogs.ElementDialogType.ICON_OTHER;
				break;
		}
		
		ElementDialogs.showToast(bridge.connection.owner.context, iconType, message);
		return null;
	}

}
