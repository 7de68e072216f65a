package com.pelverix.android.ui.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelverix.android.R;

/**
 * One player's tile in a rank list: the avatar with the rank on a ribbon below it.
 */
final class NPRankTile extends NPRankTileView {

	/**
	 * The url, position and highlight go to the base view as well.
	 */
	NPRankTile(final Context context, final String url, final int position, final boolean highlighted) {
		super(context, url, position, highlighted);
		// Inflates into this tile, so the layout's views are children of the tile.
		inflate(context, R.layout.np__rank_tile, this);
		// Each tile tints its own ribbon, so the background must not share state with the others.
		final Drawable ribbon = findViewById(R.id.np__rank_tile_rank).getBackground();
		// A rank view without a background gives null, and then nothing is mutated.
		if (ribbon != null) {
			ribbon.mutate();
		}
	}

	@Override
	public final int getRankViewId() {
		return R.id.np__rank_tile_rank;
	}

	@Override
	public final int getAvatarViewId() {
		return R.id.np__rank_tile_avatar;
	}
}
