/*
 * Copies the share text to the system clipboard instead of sending it to another app, then
 * confirms with a short toast. Both share and isAvailable are overridden, so the null package name
 * returned here never reaches the base class's package lookups.
 */
package com.pelverix.android.ui.share.target;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.ui.invite.InviteShareManager;
import com.pelverix.android.ui.invite.ShareContent;

public final class ClipboardShareTarget extends ShareTarget {

	@Override
	protected String getPackageName() {
		return null;
	}
	
	/**
	 * The NewApi lint warning is suppressed because the newer clipboard classes are reached only
	 * inside the API-level check below.
	 */
	@Override
	@SuppressLint("NewApi")
	public void share(Activity activity, ShareContent shareContent) {    	 	// Gets a handle to the clipboard service.
		// Before API 11 only the text-based clipboard manager exists. From API 11 on, the text is
		// wrapped in a plain-text ClipData whose label "Copied Text" describes the clip rather
		// than holding its content.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard= (android.text.ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(shareContent.getText());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", shareContent.getText());
            clipboard.setPrimaryClip(clip);
        }

        Toast.makeText(activity, StringResources.getString(activity, R.string.np__string_service_buddies_sharers_copy_action_complited_label_key), Toast.LENGTH_SHORT).show();
    }
	
	@Override
	public boolean isAvailable(Context context) {
		// Copying to the clipboard needs no other app installed, so this always returns true.
		return true;
	}
	
	@Override
	public InviteShareManager.ShareType getShareType() {
		return InviteShareManager.ShareType.COPY_TO_CLIP_BOARD;
	}
	
	@Override
	public String getLabel(Resources resources) {
		return StringResources.getString(resources, R.string.np__string_service_share_kit_copy_button_key);
	}
	
	@Override
	public Drawable getIcon(Resources resources) {
		return resources.getDrawable(R.drawable.np__ic_share_kit_clipboard);
	}
	
	@Override
	public int getColor(Resources resources) {
		return resources.getColor(R.color.np__share_kit_copy_gray);
	}
}
