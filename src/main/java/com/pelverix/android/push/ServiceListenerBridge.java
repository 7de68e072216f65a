/*
 * Receives badge and push events from the push service and hands each one to a task that Bolts
 * runs on the UI thread. This way the badge listener and the toast code both run there.
 */
package com.pelverix.android.push;

import android.content.Context;

import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.push.messages.NPPushMessageType;

final class ServiceListenerBridge implements NextpeerPushService.PushServiceListener {
	final PushServiceConnection connection;
	ServiceListenerBridge(PushServiceConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public void onBadgeReceived(final NextpeerPushService.NPPushServiceBadgeType badgeType) {
		
		bolts.Task.call(new BadgeUpdateTask(this, badgeType), bolts.Task.UI_THREAD_EXECUTOR);
	}

	@Override
	public void onPushRecieved(final Context context,
			final NPPushMessageType messageType, final String payload) {
		
		// The context passed in is not used; the toast uses the owner's context.
		bolts.Task.call(new InGameNoticeTask(this, messageType, payload), bolts.Task.UI_THREAD_EXECUTOR);
	}
}
