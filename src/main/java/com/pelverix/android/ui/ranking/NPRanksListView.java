package com.pelverix.android.ui.ranking;

import android.content.Context;

import java.util.List;

/**
 * Shows one tile per player of the sub ranking, in a row or a column; the current player's tile is
 * highlighted.
 */
abstract class NPRanksListView extends NPRanksView {

	NPRanksListView(Context context, int orientation) {
		super(context);
		setOrientation(orientation);
	}

	@Override
	public final void updateRanks(final int startingIndex, final int lengthOfSubRanks, final List<String> urls, final int rank) {
		// Every update rebuilds all the tiles.
		removeAllViews();
		for (int i = 0; i < lengthOfSubRanks; i++) {
			final int position = startingIndex + i;
			// urls is indexed from 0 while position starts at startingIndex, so urls needs at
			// least lengthOfSubRanks entries. Example: startingIndex 4, length 3, rank 5 gives
			// tiles 4, 5 and 6, and the middle tile is highlighted with urls.get(1).
			final NPRankTile tile = new NPRankTile(getContext(), urls.get(i), position, position == rank);
			addView(tile);
			tile.setRank(position);
			tile.setAvatarUrl(urls.get(i));
		}
	}

	@Override
	public final void updateRanks(final int startingIndex, final int lengthOfSubRanks, final List<String> urls, final int rank, final int totalOfRanks) {
		updateRanks(startingIndex, lengthOfSubRanks, urls, rank);
	}
}
