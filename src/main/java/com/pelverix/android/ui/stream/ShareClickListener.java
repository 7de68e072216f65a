/*
 * Logs an external share tap and hands the action's web view URL to InviteShareManager as a buddy
 * invite share.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.gamestream.StreamAction;
import com.pelverix.android.ui.invite.InviteShareManager;

final class ShareClickListener implements View.OnClickListener {
	final FooterHolder footer;
	final StreamAction action;
	
	ShareClickListener(FooterHolder footer, StreamAction action) {
		this.footer = footer;
		this.action = action; 
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_STREAM_TAPPED_EXTERNAL_SHARE");
		// The URL comes from the StreamAction chosen in FooterHolder.bind, not from the post.
		InviteShareManager.getInstance().share(action.getWebViewUrl(), InviteShareManager.ShareKind.BUDDY_INVITE);
	}
}
