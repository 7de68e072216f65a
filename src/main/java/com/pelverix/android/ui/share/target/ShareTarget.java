/*
 * Defines the common contract for share targets and supplies the default behaviour for app-backed
 * ones. A subclass names one app package. isAvailable checks that the package is installed, and
 * share sends the text as a plain-text ACTION_SEND restricted to that package, opened through
 * shareWithChooser. Targets without a package override both methods.
 */
package com.pelverix.android.ui.share.target;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pelverix.android.ui.invite.InviteShareManager;
import com.pelverix.android.ui.invite.ShareContent;

/**
 * Base class for the share targets. Each target has its own label, icon and color, and 
 * {@link #share(Activity, ShareContent)} is called to share the content with that target.
 */
public abstract class ShareTarget {
	
	protected abstract String getPackageName();
	
	public abstract InviteShareManager.ShareType getShareType();
	
	public abstract String getLabel(Resources resources);
	
	public abstract Drawable getIcon(Resources resources);
	
	public abstract int getColor(Resources resources);
	
	public boolean isAvailable(Context context) {
		boolean installed = false;
		try {
			PackageManager pm = context.getPackageManager();
			// A package that is not installed throws NameNotFoundException, which is caught so
			// that the method returns false instead of propagating.
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (packageInfo != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		
		return installed;
	}
		
	public void share(Activity activity, ShareContent shareContent) {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// setPackage limits resolution to that one app, so the chooser lists only its activities
		// that accept text/plain.
		shareIntent.setPackage(getPackageName());
		
		final String text = shareContent.getText();
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		
		shareWithChooser(activity, shareIntent);
	}
	
	protected static void shareWithChooser(Activity activity, final Intent shareIntent) {
		final Intent openInChooser = Intent.createChooser(shareIntent, "Share with");
		
		// setFlags replaces any flags the chooser intent already carried with
		// FLAG_ACTIVITY_NEW_TASK alone.
		openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		activity.startActivity(openInChooser);
	}
}
