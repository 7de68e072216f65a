/*
 * Carries a push message's type and text and hands its display to ShowNotificationTask on the main
 * thread. That task fills in the transient context, builder and extras.
 */
package com.pelverix.android.push.messages;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public final class PushNotification {
	
	transient Context context;
	transient Notification.Builder builder;
	transient Bundle extras;
	
	final NPPushMessageType type;
	public final String text;
	
	public PushNotification(NPPushMessageType type, String text) {
		
		this.type = type;
		this.text = text;
	}
	
	public final void show(Context context) {
		
		this.context = context;
		
		// Posting to the main looper runs the task on the main thread, whatever thread calls show.
		Handler handler = new Handler(context.getMainLooper());
		handler.post(new ShowNotificationTask(this,context));
	}
}
