/*
 * Holds the views of one results row and fills them from a ResultEntry. bind sets the picture, the
 * position text, the name, the score in one of two score views, and the country flag. The caller
 * passes the displayed position and whether the list is in match mode, and the mode picks the
 * wording shown when there is no score.
 */
package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.open.ui.NPCircularImageView;

final class ResultViewHolder
{
	private final NPCircularImageView picture;
	private final TextView name, position;
	private final TextView scoreDefault, scoreInPlay;
	private final ImageView flag;
	/**
	 * Holds the URL last requested through this holder, so a new load starts only when the URL
	 * differs from it, ignoring case.
	 */
	private String lastPictureUrl = null;

	public ResultViewHolder(final View view)
	{
		picture = (NPCircularImageView) view.findViewById(R.id.np__tournament_results_list_item_picture);
		name = (TextView) view.findViewById(R.id.np__tournament_results_list_item_name);
		position = (TextView) view.findViewById(R.id.np__tournament_results_list_item_position);
		flag = (ImageView) view.findViewById(R.id.np__tournament_results_list_item_flag);
		scoreDefault = (TextView) view.findViewById(R.id.np__tournament_results_list_item_score_default);
		scoreInPlay = (TextView) view.findViewById(R.id.np__tournament_results_list_item_score_in_play);
	}

	public void bind(final ResultEntry result, final boolean ismatch, final Resources res, final int position)
	{
		final Context context = AppContext.getInstance().getContext();
		final String pictureUrl = result.pictureUrl;
		if (TextUtils.isEmpty(pictureUrl))
		{
			picture.setImageResource(R.drawable.np__ic_default_player_profile);
		}
		else
		{
			if (TextUtils.isEmpty(lastPictureUrl) || !lastPictureUrl.equalsIgnoreCase(pictureUrl))
			{
				lastPictureUrl = pictureUrl;
				final ImageLoader loader = ImageLoader.getInstance();
				loader.loadImage(pictureUrl, picture);
			}
		}

		this.position.setText(res.getString(R.string.np__results_position, position));

		final String playerName = result.playerName;
		// An empty name leaves whatever text the name view already holds.
		if (!TextUtils.isEmpty(playerName)) this.name.setText(playerName);

		final boolean isInPlay = result.status == FinishedReport.InPlay;
		// Exactly one of the two score views is visible: the in-play one while the player is still
		// playing, and the default one otherwise.
		if (isInPlay)
		{
			scoreDefault.setVisibility(View.GONE);
			scoreInPlay.setVisibility(View.VISIBLE);
		}
		else
		{
			scoreInPlay.setVisibility(View.GONE);
			scoreDefault.setVisibility(View.VISIBLE);
		}

		// A score is shown only while playing or once finished
		final Float score = (isInPlay || result.status == FinishedReport.Finished) ? result.score : null;

		String scoreValue;
		if (score != null)
		{
			// The score is truncated toward zero for display, so 12.9 shows as 12.
			scoreValue = String.valueOf((int) (float) score);
		}
		else
		{
			// Without a score, the placeholder text differs between match mode and random mode.
			scoreValue = StringResources.getString(res, ismatch ? R.string.np__string_service_results_match_score_not_available_text_key : R.string.np__string_service_results_random_score_not_available_text_key);
		}

		scoreInPlay.setText(scoreValue);
		scoreDefault.setText(scoreValue);

		final int flagId = res.getIdentifier("np__flag_" + result.countryCode, "drawable", context.getPackageName());
		// When no flag drawable matches the country code, the flag view keeps its current image.
		if (flagId != 0) flag.setImageResource(flagId);
	}
}
