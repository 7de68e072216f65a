/*
 * Shows one badge in the UI. call() maps the badge type to the matching show method of the badge
 * listener, reached through bridge, connection and owner, and returns null because only that side
 * effect matters.
 */
package com.pelverix.android.push;

import com.pelverix.android.NextpeerPushService;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Callable;

final class BadgeUpdateTask implements Callable {
	final ServiceListenerBridge bridge;
	final NextpeerPushService.NPPushServiceBadgeType badgeType;
	BadgeUpdateTask(ServiceListenerBridge bridge, NextpeerPushService.NPPushServiceBadgeType badgeType) {
		this.bridge = bridge;
		this.badgeType = badgeType;
	}

	@Override
	public Object call() {
		
		// A badge type with no case here only logs an error, and no listener method runs.
		switch (badgeType) {
			case Buddies:
				bridge.connection.owner.listener.showBuddiesBadge();
				break;			
			case Match:
				bridge.connection.owner.listener.showMatchBadge();
				break;			
			case Messages:
				bridge.connection.owner.listener.showMessagesBadge();
				break;			
			case More :
				bridge.connection.owner.listener.showMoreBadge();
				break;			
			default :
				NPLog.e("NPBadgeService - Unsupported badge type");
				break;
		}
			return null;
	}
}
