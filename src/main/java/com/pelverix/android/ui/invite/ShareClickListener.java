/*
 * Handles a press on one share button. It logs the target's share type, builds the buddy-invite
 * message and hands it to that target's share method together with the adapter's activity. The
 * message uses the buddy-invite templates whatever the target, and is filled the way
 * InviteShareManager.share fills them for BUDDY_INVITE.
 */
package com.pelverix.android.ui.invite;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.share.target.ShareTarget;

@SuppressWarnings("synthetic-access")
final class ShareClickListener implements OnClickListener {
	
	final ShareButtonAdapter adapter;
	final ShareTarget item;
	
	ShareClickListener(ShareButtonAdapter adapter, ShareTarget item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		// The same string is passed as both the event name and the parameter name; the value is
		// the share type's string label.
		EventTracker.trackWithParam("NPA_INVITE_BUDDIES_SHARE_ITEM_SHARE_PRESSED",
				"NPA_INVITE_BUDDIES_SHARE_ITEM_SHARE_PRESSED",
				item.getShareType().toString());
		String message = null;
		if (SessionManager.getInstance().isSignedIn()) {
			String id = UserProfileManager.getInstance().getUserProfile().userDetails.searchCode;
			// Signed in: the template's ID placeholder gets the user's search code.
			message = StringResources.replacePlaceholder(StringResources.getString(adapter.activity, R.string.np__string_service_buddies_invite_share_message_signed_in_key), StringResources.Placeholder.NEXTPEER_ID, id);				
		} else {
			message = StringResources.getString(adapter.activity, R.string.np__string_service_buddies_invite_share_message_not_signed_in_key);
		}
		String gameName = UserProfileManager.getInstance().getUserProfile().gameDetails.name;
		// The game name and then the store URL are filled in for both branches.
		message = StringResources.replacePlaceholder(message, StringResources.Placeholder.GAME_NAME, gameName);	
		String url = UserProfileManager.getInstance().getUserProfile().gameDetails.storeUrl;
		message = StringResources.replacePlaceholder(message, StringResources.Placeholder.TARGET_URL, url);
		item.share(adapter.activity, new ShareContent(message));
	}
}
