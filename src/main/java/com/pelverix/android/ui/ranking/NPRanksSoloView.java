/*
 * Single-player rank display with one avatar, the player's rank and the total number of ranked
 * players, inflated from its own layout. The five-argument updateRanks sets all three and is used
 * when the view is first built. The four-argument form only refreshes the rank text, so the avatar
 * and total stay as they were.
 */
package com.pelverix.android.ui.ranking;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPCircularImageView;

import java.util.List;

public final class NPRanksSoloView extends NPRanksView {

	private final NPCircularImageView avatarView;
	private final TextView rankView;
	private final TextView totalView;
	/**
	 * Starts at -1, so the first showRank call always writes the label, since ranks are zero or
	 * more.
	 */
	private int currentRank = -1;
	
	public NPRanksSoloView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.np__rank_solo, this);
		avatarView = (NPCircularImageView)findViewById(R.id.np__rank_solo_image_view);
		rankView = (TextView)findViewById(R.id.np__rank_solo_player_rank);
		totalView = (TextView)findViewById(R.id.np__rank_solo_total);
	}
	
	/**
	 * Skips the resource lookup and setText when the rank is unchanged. Displays newRank+1, so
	 * rank 2 shows as 3.
	 */
	private void showRank(int newRank) {
		if(currentRank != newRank) {
			currentRank = newRank;
			Resources resources = getResources();
			rankView.setText(resources.getString(R.string.np__ranks_display_rank_number, currentRank+1));
		}
	}
	
	@Override
	public final void updateRanks(final int startingIndex, final int lengthOfSubRanks, final List<String> urls, final int rank) {
		showRank(rank);
	}
	
	@Override
	public final void updateRanks(final int startingIndex, final int lengthOfSubRanks, final List<String> urls, final int rank, final int totalOfRanks) {
		// urls holds only the slice that begins at startingIndex, so the player's own entry sits
		// at rank-startingIndex. For example, rank 4 with start 3 reads index 1.
		String avatarUrl = urls.get(rank-startingIndex);
		ImageLoader.getInstance().loadImageWithDefault(avatarUrl, avatarView, R.drawable.np__ic_default_player_profile);
		totalView.setText(String.valueOf(totalOfRanks));
		showRank(rank);
	}
}
