/*
 * Holds the views of one leaderboard row and fills them from an entry. The current user's row is
 * drawn in red with a localized display name, and every other row in dark blue with the entry's
 * own name.
 */
package com.pelverix.android.ui.leaderboard;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.leaderboard.LeaderboardEntry;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.UserProfileManager;

final class PlayerRowHolder {
	private final NPCircularImageView picture;
	private final TextView nameView;
	private final TextView positionView;
	private final TextView scoreView;

	public PlayerRowHolder(View view) {
		picture = (NPCircularImageView)view.findViewById(R.id.np__leaderboard_list_item_picture);
		nameView = (TextView)view.findViewById(R.id.np__leaderboard_list_item_name);
		positionView = (TextView)view.findViewById(R.id.np__leaderboard_list_item_position);
		scoreView = (TextView)view.findViewById(R.id.np__leaderboard_list_item_score);
	}
	
	public void bind(LeaderboardEntry entry, Resources res) {
		boolean isMe = entry.getUserId().equals(UserProfileManager.getInstance().getUserProfile().userDetails.userId);
		int textColor;
		if (isMe) {
			textColor = res.getColor(R.color.np__palette_red);
		} else {
			textColor = res.getColor(R.color.np__palette_dark_blue);
		}
		
		String url = entry.getImageUrl();
		
		// TextUtils.isEmpty is true for null and for an empty string, so both fall back to the
		// default profile picture. Otherwise the image loader fills the view from the URL.
		if (TextUtils.isEmpty(url)) {
			picture.setImageResource(R.drawable.np__ic_default_player_profile);
		} else {
			ImageLoader.getInstance().load(url, picture);
		}
		
		int pos = entry.getPosition();
		// The rank goes into a formatted string resource as its argument, rather than being shown
		// as a bare number.
		positionView.setText(res.getString(R.string.np__leaderboad_position, pos));
		positionView.setTextColor(textColor);
		
		String userName;
		if (isMe) {
			userName = StringResources.getString(res, R.string.np__string_service_leaderboard_current_user_display_name_key);
		} else {
			userName = entry.getUserName();
		}
		// An empty name shows no name, not the previous one of a recycled row.
		nameView.setText(userName);
		nameView.setTextColor(textColor);
		
		// The cast to int means the score text never shows a decimal part.
		int score = (int) entry.getScore();
		scoreView.setText(String.valueOf(score));
		scoreView.setTextColor(textColor);
	}
	
}
