/*
 * Maps one app package to a share type plus string, drawable and color resources. The base class
 * handles the install check and the chooser-based send.
 */
package com.pelverix.android.ui.share.target;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.invite.InviteShareManager;

public final class TencentWeiboShareTarget extends ShareTarget {

	@Override
	protected String getPackageName() {
		// Share intents carry this value through setPackage, so no other app that accepts
		// text/plain is offered in the chooser.
		return "com.tencent.weibo";
	}
	
	@Override
	public InviteShareManager.ShareType getShareType() {
		return InviteShareManager.ShareType.TENCENT_WEIBO;
	}

	@Override
	public String getLabel(Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_share_kit_tencent_button_key);
	}
	
	@Override
	public Drawable getIcon(Resources resources) {
		return resources.getDrawable(R.drawable.np__ic_share_kit_tencentweibo);
	}
	
	@Override
	public int getColor(Resources resources) {
		return resources.getColor(R.color.np__share_kit_tencent_weibo_light_blue);
	}
}
