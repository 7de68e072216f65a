/*
 * Fills one native ad row. The constructor looks up the row's image, title, text and button views
 * once, and bind copies an ad item into them. The image is loaded only when the ad has an image
 * url, and the text view is hidden when the text is empty. The button is wired to the first button
 * action whose type is INSTALL or CREATE_MATCH, with a matching color, icon and click listener.
 * Install taps go to NativeAdInstallClickListener and create-match taps go to
 * NativeAdCreateMatchClickListener.
 */
package com.pelverix.android.ui.ads;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPAdObjectType;
import com.pelverix.android.ads.NPAdsButtonActionItem;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NPNativeAdsGameActionType;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPImageView;
import com.pelverix.android.ui.elements.UiText;

import java.util.List;

final class NativeAdViewHolder {
	
	private final NPImageView imageView;
	private final TextView titleView;
	private final TextView textView;
	private final NPButton actionButton;
	
	/**
	 * Looks up the child views of an inflated games list item row; the casts assume that layout's
	 * view types.
	 */
	public NativeAdViewHolder(View itemView) {
		imageView = (NPImageView) itemView.findViewById(R.id.np__game_list_item_picture);
		titleView = (TextView) itemView.findViewById(R.id.np__game_list_item_title);
		textView = (TextView) itemView.findViewById(R.id.np__game_list_item_text);
		actionButton = (NPButton) itemView.findViewById(R.id.np__game_list_item_button);
	}
	
	/**
	 * clickContext, actionListener and callback are only passed on to the click listeners, while
	 * resources supply the button colors.
	 */
	public void bind(NPNativeAdItem item, NPAdClickContext clickContext, NativeAdActionListener actionListener, NativeAdCompletionListener callback, Resources resources) {
		
		// Set the icon
		String imageUrl = item.getImageUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.getInstance().display(imageUrl, imageView, 0, false);
		} else {
			NPLog.e("Native ad - " + item + ", has no image url");
		}
		
		// Set the title
		titleView.setText(item.getTitle());
		
		// Set the text
		String text = item.getText();
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		
		// Set up the action buttons
		List<NPAdsButtonActionItem> buttonActions = item.getButtonActions();
		if (buttonActions != null && !buttonActions.isEmpty()) {
			actionButton.setVisibility(View.VISIBLE);
			// Use the first button action that can be set up
			for (NPAdsButtonActionItem buttonActionItem : buttonActions) {
				final NPAdObjectType objectType = item.getType();
				final String objectId = item.getAdId();
				final Context context = AppContext.getInstance().getContext();
				// The label is set before the type is checked, so the label of a skipped action is
				// overwritten by the next action.
				actionButton.setText(UiText.format(buttonActionItem.getText()));
				final NPNativeAdsGameActionType actionType = buttonActionItem.getActionType();
				boolean setupCorrectly = true;
				// Any type other than INSTALL or CREATE_MATCH is logged, and the loop tries the
				// next action. For example, actions [unknown, INSTALL] end with the install setup.
				switch (actionType) {
				case INSTALL:
					actionButton.setColor(resources.getColor(R.color.np__palette_dark_blue));
					actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.np__ic_native_ads_item_install, 0, 0, 0);
					actionButton.setOnClickListener(new NativeAdInstallClickListener(this, objectType, objectId, clickContext, context, callback));
					break;
				case CREATE_MATCH:
					actionButton.setColor(resources.getColor(R.color.np__palette_red));
					actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.np__ic_gamestream_start_game, 0);
					actionButton.setOnClickListener(new NativeAdCreateMatchClickListener(this, actionListener));
					break;
				default:
					NPLog.e("buttonActionItem - " + buttonActionItem + ", has wrong action type " + buttonActionItem.getActionType());
					setupCorrectly = false;
					break;
				}
				// Stops at the first action that was set up, so later actions never change the
				// button.
				if (setupCorrectly) {
					break;
				}
			}
		} else {
			actionButton.setVisibility(View.GONE);
		}
	}
	
}
