/*
 * Offers the share text through an email chooser. Both share and isAvailable build an ACTION_SEND
 * intent of type message/rfc822. The target is therefore offered only when some activity resolves
 * that type, and sharing opens a chooser over the apps that handle it. The null package name is
 * never read, because both base methods that use it are overridden.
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

public final class EmailShareTarget extends ShareTarget {

	@Override
	protected String getPackageName() {
		return null;
	}
	
	@Override
	public void share(Activity activity, ShareContent shareContent) {    	 				
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The same text fills both the subject and the body. String.valueOf turns a null text into
		// the literal string "null" rather than leaving the extras empty.
		final String subject = String.valueOf(shareContent.getText());
    	final String content = String.valueOf(shareContent.getText());
    	
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

		shareWithChooser(activity, emailIntent);
	}
	
	@Override
	public boolean isAvailable(Context context) {
	    // The availability check resolves the same type that share sends.
	    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("message/rfc822");
	    // MATCH_DEFAULT_ONLY counts only activities that declare the default category, which are
	    // the ones an implicit startActivity can reach.
	    return context.getPackageManager().
	            resolveActivity(emailIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;
	}
	
	@Override
	public InviteShareManager.ShareType getShareType() {
		return InviteShareManager.ShareType.EMAIL;
	}
	
	@Override
	public String getLabel(Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_share_kit_email_button_key);
	}
	
	@Override
	public Drawable getIcon(Resources resources) {
		return resources.getDrawable(R.drawable.np__ic_share_kit_email);
	}
	
	@Override
	public int getColor(Resources resources) {
		return resources.getColor(R.color.np__share_kit_email_red);
	}
}
