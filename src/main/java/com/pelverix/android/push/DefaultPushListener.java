/*
 * Turns each received push into a PushNotification shown in the given context, and ignores badges.
 */
package com.pelverix.android.push;

import android.content.Context;

import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.push.messages.NPPushMessageType;
import com.pelverix.android.push.messages.PushNotification;

public final class DefaultPushListener implements NextpeerPushService.PushServiceListener {

	@Override
	public void onBadgeReceived(NextpeerPushService.NPPushServiceBadgeType badgeType) {
		// Badges are not handled by this listener
		
	}

	@Override
	public void onPushRecieved(Context context, NPPushMessageType messageType, String message) {
		// Nothing is kept between calls: each push builds a new notification.
		new PushNotification(messageType, message).show(context);
		
	}

}
