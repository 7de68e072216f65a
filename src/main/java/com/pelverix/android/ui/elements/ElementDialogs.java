/*
 * Shows a custom long toast near the top of the screen with an optional title, optional body text
 * and an optional tab icon. Title and body both pass through UiText.format, so their markup
 * becomes colored, bold or italic spans. The three-argument overload passes a null title, which
 * hides the title label. A null context, a missing inflater or a failed inflation makes the call
 * return without showing anything.
 */
package com.pelverix.android.ui.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelverix.android.R;

public final class ElementDialogs {

	public static final class ElementDialogType {
		public static final int ICON_BUDDIES = 1;
		public static final int ICON_CHALLENGES = 2;
		public static final int ICON_OTHER = 3;
		/**
		 * Kept private; values() hands out a clone, so callers cannot change the shared array.
		 */
		private static final int[] VALUES = {ICON_BUDDIES,
											 ICON_CHALLENGES,
											 ICON_OTHER};
		protected ElementDialogType() {
			// Cannot be instantiated.
		}
		
		public static int[] values() {
			return VALUES.clone();
		}
	}
	
	public static void showToast(Context context, int iconType,  String toastText) {
		showToast(context, iconType, null, toastText);
	}
	
	@SuppressLint("InflateParams")
	public static void showToast(Context context, int iconType, String title, String toastText) {

		if (context == null) {
			return;
		}
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater == null) {
			return;
		}
		
		// A toast view has no parent to inflate into, so the root is null; the SuppressLint above
		// silences the lint warning for this.
		View toastView = layoutInflater.inflate(R.layout.np__layout_toast, null);
		if (toastView == null) {
			return;
		}
		
		// Title.
		TextView titleLabel = (TextView)toastView.findViewById(R.id.np__toast_title);
		if (titleLabel != null) {
			// TextUtils.isEmpty is true for null as well as for an empty string, so either one
			// hides the label instead of leaving a blank line.
			if (!TextUtils.isEmpty(title)) {
				titleLabel.setText(UiText.format(title));
			} else {
				titleLabel.setVisibility(View.GONE);
			}
		}
		
		// Text.
		TextView label = (TextView)toastView.findViewById(R.id.np__toast_text);
		if (label != null) {
			if (!TextUtils.isEmpty(toastText)) {
				label.setText(UiText.format(toastText));
			} else {
				label.setVisibility(View.GONE);
			}
		}
		
		// Icon.
		ImageView imageView = (ImageView)toastView.findViewById(R.id.np__toast_image);
		if (imageView != null) {
			// Only ICON_BUDDIES and ICON_CHALLENGES have a drawable; ICON_OTHER or any unlisted
			// number hides the icon view.
			if (iconType == ElementDialogType.ICON_BUDDIES) {
				imageView.setImageResource(R.drawable.np__ic_tab_bar_buddies_on);
			}
			else if (iconType == ElementDialogType.ICON_CHALLENGES) {
				imageView.setImageResource(R.drawable.np__ic_tab_bar_challenges_on);
			}
			else {
				imageView.setVisibility(View.GONE);
			}
			
		}

		// Built with the constructor and setView rather than makeText, so the inflated custom
		// layout is what is shown.
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}
}
