/*
 * Fills one buddy list row from a BuddyListRow. The constructor finds the row's child views, and
 * bind sets the background, picture, name, action button, country flag and new friend label from
 * the row's getters. The bound row's id is stored in buddyId, which BuddyRowClickListener reads
 * when the button is tapped.
 */
package com.pelverix.android.ui.buddies;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPCircularImageView;

final class BuddyViewHolder {
	
	private final View itemView;
	private final NPCircularImageView pictureView;
	private final TextView nameView;
	private final NPButton actionButton;
	private final ImageView flagView;
	private TextView newFriendLabel;
	
	// The id of the buddy this view holder is holding.
	String buddyId;
	
	public BuddyViewHolder(View itemView) {
		this.itemView = itemView;
		pictureView = (NPCircularImageView) itemView.findViewById(R.id.np__buddies_list_item_picture);
		nameView = (TextView) itemView.findViewById(R.id.np__buddies_list_item_name);
		actionButton = (NPButton) itemView.findViewById(R.id.np__buddies_list_item_button);
		flagView = (ImageView) itemView.findViewById(R.id.np__buddies_list_item_flag);
		newFriendLabel = (TextView) itemView.findViewById(R.id.np__buddies_list_item_new_friend_lable);
	}
	
	public void bind(BuddyListRow item, final Resources resources) {
		
		// Set first, so that a click listener created below reports this row's id.
		this.buddyId = item.getId();

		itemView.setBackgroundResource(item.getBackgroundResource());
		
		// Set the icon
		String imageUrl = item.getPictureUrl();
		// A null or empty url shows the default profile picture instead of loading an image.
		if (TextUtils.isEmpty(imageUrl)) {
			pictureView.setImageResource(R.drawable.np__ic_default_player_profile);
		} else {
			ImageLoader.getInstance().display(imageUrl, pictureView);
		}
		
		// Set the name
		String name = item.getName();
		if (!TextUtils.isEmpty(name)) {
			nameView.setText(name);
		}
		
		// Set up the button
		actionButton.setColor(item.getActionColor(resources));
		actionButton.setText(item.getActionLabel(resources));
		if (item.isButtonHidden()) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			if (item.isButtonEnabled()) {
				actionButton.setEnabled(true);
				actionButton.setOnClickListener(new BuddyRowClickListener(this, item));
			} else {
				actionButton.setEnabled(false);
			}
		}
		
		// Set up flag
		if (item.hasCountryFlag()) {
			// For example, country code fr gives the drawable name np__flag_fr, looked up in the
			// app package. getIdentifier returns 0 when no such drawable exists, and the flag
			// image is then left unchanged.
			final String flagResourceName = "np__flag_" + item.getCountryCode();
			final String packageName = AppContext.getInstance().getContext().getPackageName();
			final int flagResource = resources.getIdentifier(
					flagResourceName, "drawable", packageName);
			if (flagResource != 0) {
				flagView.setImageResource(flagResource);
			}
		} else {
			flagView.setVisibility(View.GONE);
		}
		
		//set up new friend label
		if(item instanceof BuddyPlayRow ){
			if(((BuddyPlayRow)item).isApproved()){
				newFriendLabel.setText(StringResources.getString(resources, R.string.np__string_service_buddies_buddy_approved_request_lable_key));
				newFriendLabel.setVisibility(View.VISIBLE);
			}
		}
	}
}
