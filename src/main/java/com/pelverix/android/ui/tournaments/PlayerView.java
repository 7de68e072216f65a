/*
 * Builds a player card with picture, country flag, name and an optional level line. The
 * constructor inflates the layout and applies one of three size presets. setPlayer fills the views
 * from a Player, and setSize re-applies a preset only when it differs from the current one. A
 * preset's value indexes the picture, name and level size arrays, so each array needs at least
 * three entries.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;

final class PlayerView extends LinearLayout
{
	/**
	 * Size presets whose value is the index into the size resource arrays read by applySize, so L,
	 * M and S select positions 0, 1 and 2.
	 */
	public enum PlayerViewState
	{
		L(0), M(1), S(2);
		
		private int value;

		private PlayerViewState(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
	}
	
	
	private Player player;
	private NPCircularImageView profileImage;
	private ImageView countryFlag;
	private TextView nameView;
	private TextView levelView;
	private PlayerViewState size;
	
	public PlayerView(Context context, PlayerViewState size)
	{
		super(context, null);
		
		inflate(context, R.layout.np__layout_loading_tournament_player_item, this);
		profileImage = (NPCircularImageView) findViewById(R.id.np__loading_tournament_player_item_profile_image);
		countryFlag = (ImageView) findViewById(R.id.np__loading_tournament_player_item_player_country_code);
		nameView = (TextView) findViewById(R.id.np__loading_tournament_player_item_player_name);
		levelView = (TextView) findViewById(R.id.np__loading_tournament_player_item_player_level);
		
		applySize(size);
	}
	
	private void applySize(PlayerViewState size)
	{
		this.size = size;
		
	    float scale = getResources().getDisplayMetrics().density;
		// The picture size entry is treated as dp and multiplied by screen density to get pixels,
		// so 48 at density 2.0 gives 96 px, and the int cast drops any fraction.
		int pictureSize = (int) (getResources().getIntArray(R.array.np__tournament_loading_player_picture_size)[this.size.getValue()] * scale);		
		// Text sizes are passed unscaled to setTextSize, which reads them as sp.
		int nameSize = getResources().getIntArray(R.array.np__tournament_loading_player_name_size)[this.size.getValue()];		
		int levelSize = getResources().getIntArray(R.array.np__tournament_loading_player_level_size)[this.size.getValue()];		
		
		profileImage.setLayoutParams(new LinearLayout.LayoutParams(pictureSize, pictureSize));
		nameView.setTextSize(nameSize);
		levelView.setTextSize(levelSize);
	}

	public Player getPlayer()
	{
		return player;
	}

	public void setPlayer(Player player)
	{
		this.player = player;
		
		ImageLoader.getInstance().loadImage(player.pictureUrl, profileImage, R.drawable.np__ic_default_player_profile, true);
		nameView.setText(player.playerName);
		
		final String countryCode = player.countryCode;
		final Resources resources = getResources();
		final Context context = AppContext.getInstance().getContext();
		// Flag drawables are found by the name np__flag_ plus the country code, and getIdentifier
		// returns 0 when no such drawable exists, which selects the default flag.
		final int flagResId = resources.getIdentifier("np__flag_" + countryCode, "drawable", context.getPackageName());
		Drawable drawable = null;
		if (flagResId != 0) 
		{
			drawable = resources.getDrawable(flagResId);
		}
		else
		{
			drawable = resources.getDrawable(R.drawable.np__ic_flag_default);
		}
		
		countryFlag.setImageDrawable(drawable);

		// The level line shows only when a manager and profile both exist and the profile's
		// showXpIndicator equals 1. A missing manager or profile hides it.
		final UserProfileManager userProfileManager = UserProfileManager.getInstance();
		boolean shouldShowLevel = false;
		if (userProfileManager != null)
		{
			final NPUserProfile userProfile = userProfileManager.getUserProfile();
			if (userProfile != null)
			{
				shouldShowLevel = userProfile.screenSettings.global.showXpIndicator == 1;
			}
		}
		
        if (shouldShowLevel)
        {
        	String levelLabel = StringResources.getString(getResources(), R.string.np__string_service_loading_level_text_key);
    		levelView.setText(levelLabel + " " + player.level);
        }
        else
        {
        	levelView.setVisibility(View.GONE);
        }
	}

	/**
	 * An unchanged preset skips the resize work.
	 */
	public void setSize(PlayerViewState size)
	{
		if(this.size != size)
		{
			applySize(size);
		}
	}
}
