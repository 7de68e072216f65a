/*
 * Hands the share text to an SMS or MMS composer. share and isAvailable build the same ACTION_VIEW
 * intent with type vnd.android-dir/mms-sms, so the target is offered only when some activity
 * resolves it. The null package name is never read, because both base methods that use it are
 * overridden.
 */
package com.pelverix.android.ui.share.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.invite.InviteShareManager;
import com.pelverix.android.ui.invite.ShareContent;

public final class SmsShareTarget extends ShareTarget {

	@Override
	protected String getPackageName() {
		return null;
	}
	
	@Override
	public void share(Activity activity, ShareContent shareContent) {
		final Intent shareIntent = new Intent(Intent.ACTION_VIEW);

		shareIntent.setType("vnd.android-dir/mms-sms");
		// The text travels in the "sms_body" extra rather than the EXTRA_TEXT used by the other
		// targets, so only a handler that reads that key will prefill it.
		shareIntent.putExtra("sms_body", shareContent.getText());
		
		shareWithChooser(activity, shareIntent);
	}
	
	@Override
	public boolean isAvailable(Context context) {
	    final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	    smsIntent.setType("vnd.android-dir/mms-sms");

	    // MATCH_DEFAULT_ONLY restricts the check to activities that an implicit start can reach,
	    // matching what share later launches.
	    return context.getPackageManager().
	    		resolveActivity(smsIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}
	
	@Override
	public InviteShareManager.ShareType getShareType() {
		return InviteShareManager.ShareType.SMS;
	}
	
	@Override
	public String getLabel(Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_share_kit_messages_button_key);
	}
	
	@Override
	public Drawable getIcon(Resources resources) {
		return resources.getDrawable(R.drawable.np__ic_share_kit_sms);
	}
	
	@Override
	public int getColor(Resources resources) {
		return resources.getColor(R.color.np__share_kit_messages_green);
	}
}
