/*
 * Base for a leaderboard tile that shows one player's zero-based rank and avatar. The constructor
 * only stores values. setRank and setAvatarUrl find child views through the ids that subclasses
 * return, so they work only once the subclass has laid out its children. Each setter updates its
 * stored field first and then the matching view.
 */
package com.pelverix.android.ui.ranking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPCircularImageView;

public abstract class NPRankTileView extends RelativeLayout {
	protected int rank;
	protected String avatarUrl;
	protected boolean highlighted;
	
	public NPRankTileView(final Context context, final String url, final int position, boolean highlighted) {
		super(context);
		this.rank = position;
		this.avatarUrl = url;
		this.highlighted = highlighted;
	}
	
	public abstract int getRankViewId();
	
	public abstract int getAvatarViewId();
	
	public final String getAvatarUrl() {
		return avatarUrl;
	}
	
	public final int getRank() {
		return rank;
	}
	
	/**
	 * Shows rank+1, so rank 0 appears as 1. The ribbon color changes only when the label's
	 * background is a GradientDrawable; otherwise only the text changes.
	 */
	public final void setRank(final int rank) {
		this.rank = rank;
		final Resources resources = getResources();
		final TextView rankView = (TextView)findViewById(getRankViewId());
		if (rankView == null) {
			NPLog.e("NPRankTileView - Could not find the player rank, abourt set");
			return;
		}
		rankView.setText(resources.getString(R.string.np__ranks_display_rank_number, rank+1));
		final Drawable background = rankView.getBackground();
		if ( background != null && background instanceof GradientDrawable) {
			int color = getResources().getColor(R.color.np__current_matches_ribbon_grey);
			// Ranks 0, 1 and 2 get orange, blue and purple. Any other rank, including a negative
			// one, keeps the grey picked above.
			switch(rank) {
			case 0: 
				color = getResources().getColor(R.color.np__current_matches_ribbon_orange);
				break;
			case 1:
				color = getResources().getColor(R.color.np__current_matches_ribbon_blue);
				break;
			case 2:
				color = getResources().getColor(R.color.np__current_matches_ribbon_purple);
				break;
			}
			((GradientDrawable)rankView.getBackground()).setColor(color);
		}
	}
	
	public final void setAvatarUrl(final String avatarUrl) {
		this.avatarUrl = avatarUrl;
		final NPCircularImageView avatarView = (NPCircularImageView)findViewById(getAvatarViewId());
		// A highlighted tile gets an orange border of the configured width; any other tile gets a
		// white border of zero width, so no border shows.
		if(highlighted) {
			avatarView.setBorderColor(getResources().getColor(R.color.np__palette_orange));
			avatarView.setBorderWidth((int)getResources().getDimension(R.dimen.np__ranks_display_list_avatar_border_size));
		}
		else {
			avatarView.setBorderColor(getResources().getColor(R.color.np__white));
			avatarView.setBorderWidth(0);
		}
		// The default player-profile drawable is passed as the fallback image for this URL.
		ImageLoader.getInstance().loadImageWithDefault(avatarUrl, avatarView, R.drawable.np__ic_default_player_profile);
	}
}
