package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelverix.android.R;
import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NativeAdsManager;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.ads.NPNativeAdsView;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;

import java.util.List;

/**
 * Base for result screens: list with an ads footer, a play again button and home-up navigation.
 */
public abstract class BaseResultsFragment extends ActionBarPageFragment {
	// The ads view.
	NPNativeAdsView adsView;

	// The play again button.
	private NPButton playAgainButton;

	// The list view of the results.
	private ListView resultsList;

	// The adapter for the results.
	final ResultsAdapter resultsAdapter =
		new ResultsAdapter(
			AppContext.getInstance().getContext(), new ChallengeModeProvider(this));

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#setMenuVisible(android.view.Menu, boolean)
	 */
	@Override
	protected final void setMenuVisible(Menu menu, boolean visible) {
		MenuItem homeMenuItem = menu.findItem(android.R.id.home);
		if (homeMenuItem != null) {
			homeMenuItem.setVisible(visible);
		}
	}

	/**
	 * Called when a player has been selected from the results.
	 * @param playerId
	 * 		the id of the player that was pressed.
	 */
	protected abstract void onPlayerSelected(String playerId);

	/**
	 * Called when the fragment is first shown.
	 */
	@Override
	protected void onFirstShow() {
		// Request the native ads.
		NativeAdsManager.getInstance()
			.requestNativeAds(
				new NativeAdsListener(this));
	}

	/**
	 * Called when the fragment is hidden.
	 */
	@Override
	protected void onHidden() {
		// When hidden, sends view events for the ads that were shown; null or empty lists send
		// nothing.
		if (this.adsView != null) {
			List<NPNativeAdItem> shownAds = this.adsView.getAds();
			if (shownAds != null && !shownAds.isEmpty()) {
				// Try to send view events for these ads.
				NativeAdsManager.getInstance()
					.sendViewAds(
						shownAds, NPAdClickContext.GAME_RESULTS, NativeAdsManager.AdSection.GENERAL);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#wantsOptionsMenu()
	 */
	@Override
	protected final boolean wantsOptionsMenu() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getIconResId()
	 */
	@Override
	protected final int getIconResId() {
		return R.drawable.np__action_bar_icon_padding;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#wantsHomeUp()
	 */
	@Override
	protected final boolean wantsHomeUp() {
		return true;
	}

	/**
	 * @return the challengeMode
	 */
	protected abstract boolean isChallengeMode();

	/**
	 * Returns the subtitle to be used.
	 * @return
	 */
	protected abstract String getSubtitle();

	/**
	 * Returns the play again button.
	 * @return
	 * 		the play again button.
	 */
	protected final NPButton getPlayAgainButton() {
		// Null until onCreateView has run.
		return this.playAgainButton;
	}

	/**
	 * Creates the root view for this screen.
	 * @param inflater
	 * 		the layout inflater.
	 * @param container
	 * 		the container.
	 * @param savedInstanceState
	 * 		the saved instance state.
	 * @return
	 * 		the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout.
		View rootView = inflater.inflate(R.layout.np__fragment_tournament_results, container, false);
		this.playAgainButton =
			(NPButton) rootView
				.findViewById(R.id.np__tournament_results_play_again_button);
		this.resultsList = (ListView) rootView.findViewById(R.id.np__tournament_results_list);
		this.resultsList.setOnItemClickListener(new ResultItemClickListener(this));

		// Create the ads view.
		this.adsView = new NPNativeAdsView(this.getActivity());
		// Set the subtitle.
		this.adsView.setTitle(this.getSubtitle());
		// Attach the ads view.
		this.resultsList.addFooterView(this.adsView);

		this.resultsList.invalidate();
		this.resultsList.setAdapter(this.resultsAdapter);

		// The inflated root is passed to the base class as the container.
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			// Home acts as back and always reports the item handled.
			case android.R.id.home:
				// Go Back in case home was presses on the results screen
				this.getActivity().onBackPressed();
			break;
			default:
				result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * @return the resultsAdapter
	 */
	protected final ResultsAdapter getAdapter() {
		return resultsAdapter;
	}
}
