package com.pelverix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelverix.android.buddy.BuddyManager;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.push.messages.NPPushMessageType;
import com.pelverix.android.ui.tabhost.MainFragment;

/**
 * Receives the tap on a push notification and opens the dashboard on the message's tab.
 */
public class NextpeerBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getBundleExtra("Extra_Message_Bundle");
		// A missing bundle or type leaves type null, which opens the challenges tab.
		NPPushMessageType type = extras == null ? null : (NPPushMessageType) extras.getSerializable("type");

		Intent dashboard = new Intent(context, NextpeerActivity.class);
		// A receiver's context is not an activity, so startActivity needs a new task here.
		dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The tab fetches again, as a badge makes it, to show what the notification told.
		if (type == NPPushMessageType.BUDDY_REQUEST || type == NPPushMessageType.BUDDY_REQUEST_APPROVED) {
			BuddyManager.getInstance().allowFetch();
			dashboard.putExtra(NextpeerActivity.EXTRA_INITIAL_TAB, MainFragment.InitialTab.BUDDIES);
		} else {
			MatchManager.getInstance().invalidateCache();
			dashboard.putExtra(NextpeerActivity.EXTRA_INITIAL_TAB, MainFragment.InitialTab.CHALLENGES);
		}
		context.startActivity(dashboard);
	}
}
