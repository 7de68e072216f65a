package com.pelverix.android.ui.ranking;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The in-game rank display, shown in its own window by RankingOverlay. The urls are those of the
 * players from startingIndex on, lengthOfSubRanks of them; rank is the current player's zero-based
 * rank.
 */
public abstract class NPRanksView extends LinearLayout {

	public NPRanksView(Context context) {
		super(context);
	}

	public abstract void updateRanks(int startingIndex, int lengthOfSubRanks, List<String> urls, int rank);

	/**
	 * This variant also takes totalOfRanks. The list views show the same tiles with either
	 * variant.
	 */
	public abstract void updateRanks(int startingIndex, int lengthOfSubRanks, List<String> urls, int rank, int totalOfRanks);
}
