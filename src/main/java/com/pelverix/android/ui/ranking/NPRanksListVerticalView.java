package com.pelverix.android.ui.ranking;

import android.content.Context;

/**
 * The sub ranking as a column of tiles.
 */
public final class NPRanksListVerticalView extends NPRanksListView {

	public NPRanksListVerticalView(Context context) {
		// LinearLayout's VERTICAL, so the tiles are stacked.
		super(context, VERTICAL);
	}
}
