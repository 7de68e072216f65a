/*
 * Builds and posts a system notification for one PushNotification, running on the main thread
 * after PushNotification.show. It rejects types other than the buddy and challenge ones and stores
 * the type in an extras bundle. It sets up a channel on API 26 and later, fills in the title,
 * text, color and sound, and attaches a broadcast to NextpeerBroadcastReceiver that carries the
 * extras.
 */
package com.pelverix.android.push.messages;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelverix.android.NextpeerBroadcastReceiver;
import com.pelverix.android.R;
import com.pelverix.android.open.NPLog;

import java.io.File;

final class ShowNotificationTask implements Runnable {
	
	private static final String CHANNEL_ID = "np__push";

	final PushNotification notification;
	final Context context;
	
	ShowNotificationTask(PushNotification notification, Context context) {
		this.notification = notification;
		this.context = context;
	}
	
	@Override
	public final void run() {
		
		try {
		
			PushMessage message;
			
			notification.context = this.context;
			
			// TEST_DEVICE_TOKEN reaches the default branch. The exception it throws is caught
			// below, so that type never shows a notification.
			switch (notification.type) {
			case BUDDY_REQUEST:
				message = new BuddyRequestMessage();
				break;
			case BUDDY_REQUEST_APPROVED:
				message = new BuddyRequestMessage();
				break;
			case CHALLENGE_INVITE:
				message = new ChallengeInviteMessage();
				break;
			case CHALLENGE_OVER:
				message = new ChallengeOverMessage();
				break;
			default:
				throw new IllegalArgumentException("Unknown push message type");
			}
			
			notification.extras = new Bundle();
			// The bundle is stored under the key "type" and attached to the tap broadcast below.
			notification.extras.putSerializable("type", notification.type);
			
			// From API 26 a notification shows only on a channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager channels = (NotificationManager) notification.context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The channel name is the app label. Re-creating an existing channel id does not
				// reset settings the user changed.
				channels.createNotificationChannel(new NotificationChannel(CHANNEL_ID, notification.context.getString(notification.context.getApplicationInfo().labelRes), NotificationManager.IMPORTANCE_DEFAULT));
				notification.builder = new Notification.Builder(notification.context, CHANNEL_ID);
			} else {
				notification.builder = new Notification.Builder(notification.context);
			}
			notification.builder
				.setSmallIcon(R.drawable.np__ic_push_notification)
				.setContentTitle(notification.context.getString(notification.context.getApplicationInfo().labelRes))
				.setContentText(notification.text)
				.setTicker(notification.text)
				.setAutoCancel(true);
			
			// setColor exists only from API 21, hence the guard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notification.builder.setColor(notification.context.getResources().getColor(R.color.np__palette_orange));
			}
			
			// Sound
			Uri incomingPushMessageSoundUri = null;
			int incomingPushRawResource = R.raw.np__incoming_push_message;
			
			String packageName = context.getPackageName();
			if (!TextUtils.isEmpty(packageName) && incomingPushRawResource != 0) {
				incomingPushMessageSoundUri  = Uri.parse("android.resource://" + packageName + File.separator + incomingPushRawResource);
			}
			
			if (incomingPushMessageSoundUri != null) {
				notification.builder.setSound(incomingPushMessageSoundUri);
			} else {
				notification.builder.setDefaults(Notification.DEFAULT_VIBRATE).setDefaults(Notification.DEFAULT_LIGHTS);
			}
			
			
			Intent intent = new Intent(notification.context,NextpeerBroadcastReceiver.class);
			intent.putExtra("Extra_Message_Bundle", notification.extras);

	 		// A random request code keeps each pending intent distinct, so FLAG_UPDATE_CURRENT
	 		// does not overwrite an earlier notification's extras. FLAG_IMMUTABLE satisfies the
	 		// mutability flag that API 31 and later require.
	 		PendingIntent pendingIntent = PendingIntent.getBroadcast(notification.context, (int) (Math.random() * Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			notification.builder.setContentIntent(pendingIntent);
		} catch (IllegalArgumentException e) {
			NPLog.e("Push Service - failed to create notification from unknown message type - " + e);
			return;
		}
		
		// Create notification manager
		NotificationManager manager = (NotificationManager) notification.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id keeps each push as a separate notification; reusing an id would replace the
		// earlier one.
		int messageId = (int) (Math.random() * Integer.MAX_VALUE);
		manager.notify(messageId, notification.builder.build());
	}
	
}
