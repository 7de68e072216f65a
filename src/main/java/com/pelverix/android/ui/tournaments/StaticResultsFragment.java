/*
 * Shows the final results of a challenge match as a fixed list, always in challenge mode, with a
 * button to challenge again. setResults supplies the match and game. When a match is set,
 * onFirstShow turns each of its users into a ResultEntry. Both objects are written to and read
 * back from the instance state bundle, so the list can be rebuilt after the fragment is recreated.
 * Analytics events are tracked on display, cancel and player taps.
 */
package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.tournament.TournamentGame;

public final class StaticResultsFragment extends BaseResultsFragment
{
	private Match match;	
	/**
	 * Package-private, unlike match; in this class it is only saved and restored.
	 */
	TournamentGame game;

	@Override
	protected final String getScreenName()
	{
		return "TournamentStaticResults";
	}
	
	public final void setResults(Match match, TournamentGame game)
	{
		this.match = match;
		this.game = game;
	}

	@Override
	protected final void onPlayerSelected(String userId)
	{
		if (userId == null) return;
		// Taps on the current user's own row are tracked apart from taps on other players, and a
		// null user id tracks nothing.
		if (userId.equals(UserProfileManager.getInstance().getUserProfile().userDetails.userId))
			EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_ON_CURRENT_PLAYER");
		else EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_STATIC_TAPPED_ON_OTHER_PLAYER");
	}

	@Override
	protected final void onFirstShow()
	{
		EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_STATIC_DISPLAYED");

		if (match != null)
		{
			final ResultsAdapter results = getAdapter();

			// Fill the list only once
			if (results.getCount() == 0)
			{
				for (final MatchUser user : match.getUsers())
				{
					results.add(new ResultEntry(user));
				}
			}
		}
		
		super.onFirstShow();
	}

	@Override
	protected final void onHidden()
	{
		EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_STATIC_CANCELLED");
		super.onHidden();
	}

	/**
	 * The title of the fragment.
	 * 
	 * @return the title
	 */
	@Override
	protected final String getTitle()
	{
		return StringResources.getString(getActivity(), R.string.np__string_service_results_static_title_key);
	}

	@Override
	protected final boolean isChallengeMode()
	{
		/*
		 * Static results are always shown in challenge mode
		 */
		return true;
	}

	/**
	 * The subtitle of the fragment.
	 * 
	 * @return the subtitle
	 */
	@Override
	protected final String getSubtitle()
	{
		return StringResources.getString(getActivity(), R.string.np__string_service_results_static_subtitle_label_key);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
		{
			// Reads back the values saved in onSaveInstanceState under the same keys, and a key
			// that was never written leaves its field null.
			match = (Match) savedInstanceState.getSerializable("tournament.static.results.match");
			game = (TournamentGame) savedInstanceState.getSerializable("tournament.static.results.game");
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = super.onCreateView(inflater, container, savedInstanceState);

		final NPButton playAgainButton = getPlayAgainButton();
		// The base layout may lack a play-again button. When one is present, it is relabelled and
		// given a ChallengeAgainClickListener.
		if (playAgainButton != null)
		{
			playAgainButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_results_button_challenge_again_key));
			playAgainButton.setOnClickListener(new ChallengeAgainClickListener(this));
		}

		return view;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Null fields are not written, so the restore step reads null for them.
		if (match != null)
		{
			outState.putSerializable("tournament.static.results.match", match);
		}

		if (game != null)
		{
			outState.putSerializable("tournament.static.results.game", game);
		}
	}
}
