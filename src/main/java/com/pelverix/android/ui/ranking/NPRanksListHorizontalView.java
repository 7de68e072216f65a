package com.pelverix.android.ui.ranking;

import android.content.Context;

/**
 * The sub ranking as a row of tiles.
 */
public final class NPRanksListHorizontalView extends NPRanksListView {

	public NPRanksListHorizontalView(Context context) {
		// LinearLayout's HORIZONTAL, so the tiles sit side by side.
		super(context, HORIZONTAL);
	}
}
