package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.tournament.NPTournamentGameModeType;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentListener;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.ui.sharemoments.ShareMomentsCache;
import com.pelverix.android.ui.sharemoments.ShareMomentsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Results of a live tournament. Follows tournament pulses to refresh rows, and its play again
 * button can become challenge again.
 */
public final class TournamentActiveResultsFragment extends BaseResultsFragment {

	/**
	 * The results listener for a tournament.
	 */
	private TournamentListener resultsListener = null;

	/**
	 * Optional tournament game.
	 */
	TournamentGame game = null;

	/**
	 * Returns whether to show tapping play again as challenge again.
	 */
	boolean challengeMode = false;

	/**
	 * Stops updates even when no listener was added; the listener is removed only if it exists.
	 */
	final void stopListening() {
		TournamentManager instance = TournamentManager.getInstance();
		if (instance != null) {
			instance.stopUpdates();
			if (this.resultsListener != null) {
				instance.removeListener(this.resultsListener);
			}
		}
	}

	/**
	 * Syncs the adapter with the manager's results in place. A count that differs (a player entered
	 * or left) refills the list.
	 */
	final void updateResults() {
		// Get the results to update.
		List<Player> results = TournamentManager.getInstance().getResults();

		// Result items to update.
		ArrayList<ResultEntry> newItems = new ArrayList<ResultEntry>(results.size());

		for (Player player : results) {
			newItems.add(new ResultEntry(player));
		}

		boolean shouldUpdate = false;
		// Go over the results and see what to update.
		// If list is empty, the update everything.
		ResultsAdapter resultsAdapter = this.getAdapter();
		int count = resultsAdapter.getCount();
		// An empty adapter, or one of another count, takes the whole list in one step.
		if (count != newItems.size()) {
			shouldUpdate = true;
			resultsAdapter.clear();
			resultsAdapter.addAll(newItems);
		} else {
			int index = 0;
			for (ResultEntry item : newItems) {
				// Check that the player is in the right location or elsewhere.
				String newPlayerId = item.playerId;
				ResultEntry oldItem = (ResultEntry) resultsAdapter.getItem(index);
				// If the player at this index changed, the player's old row is moved here; rows of
				// unknown players are only logged.
				if (!TextUtils.equals(newPlayerId, oldItem.playerId)) {
					// Search the current location of the player.
					ResultEntry found = null;
					// Linear search, so a full reorder costs count squared lookups.
					for (int i = 0; i < count; i++) {
						ResultEntry current = (ResultEntry) resultsAdapter.getItem(i);
						if (TextUtils.equals(newPlayerId, current.playerId)) {
							found = current;
							break;
						}
					}
					if (found != null) {
						resultsAdapter.remove(found);
						resultsAdapter.insert(item, index);
						shouldUpdate = true;
					} else {
						NPLog.e("didReceiveResults: ERROR - Got result on an unknown player with id " + newPlayerId);
					}
				}
				// Check if should update something.
				else if (item.score != oldItem.score) {
					// Remove and add the item to force sorting.
					resultsAdapter.remove(oldItem);
					// Removing and inserting at the same index replaces the changed row.
					resultsAdapter.insert(item, index);
					shouldUpdate = true;
				}

				index++;
			}
		}

		// notifyDataSetChanged is called only after a change, which avoids a redraw on every
		// pulse.
		if (shouldUpdate) {
			resultsAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getScreenName()
	 */
	@Override
	protected final String getScreenName() {
		return "TournamentActiveResults";
	}

	/**
	 * Sets the tournament game to be used for the challenge again button.
	 * @param game
	 */
	public final void setGame(TournamentGame game) {
		this.game = game;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#onPlayerSelected(java.lang.String)
	 */
	@Override
	protected final void onPlayerSelected(String playerId) {
		if (playerId != null) {
			// Assumes a user profile exists whenever a player id is given.
			if (playerId.equals(UserProfileManager.getInstance().getUserProfile().userDetails.userId)) {
				// Track tapping on current player.
				EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_ON_CURRENT_PLAYER");
			} else {
				// Track tapping on other player.
				EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_TAPPED_ON_OTHER_PLAYER");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#onFirstShow()
	 */
	@Override
	protected final void onFirstShow() {
		// Track displaying of this screen.
		EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_DISPLAYED");
		// A non-null listener shows it is already attached, so a repeat first show does not add a
		// second one.
		if (this.resultsListener == null) {
			// Results are filled before listening, so the first pulse finds a populated adapter.
			this.updateResults();
			// Start listening again.
			this.resultsListener = new TournamentPulseListener(this);
			TournamentManager.getInstance().addListener(this.resultsListener);
		}

		// Call super to request the ads.
		super.onFirstShow();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#onHidden()
	 */
	@Override
	protected final void onHidden() {
		// Track cancellation.
		EventTracker.trackEvent("NPA_TOURNAMENT_RESULTS_ACTIVE_CANCELLED");

		super.onHidden();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getTitle()
	 */
	@Override
	protected final String getTitle() {
		return StringResources.getString(this.getActivity(), R.string.np__string_service_results_active_title_key);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#onTabReselected()
	 */
	@Override
	public final void onTabReselected() {
		// Reselecting the tab stops pulses and removes the listener; onFirstShow adds it again
		// only if the field was cleared.
		super.onTabReselected();
		// Stop listening.
		this.stopListening();
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#isChallengeMode()
	 */
	@Override
	protected final boolean isChallengeMode() {
		// Async mode tournaments also count as challenge mode here, while the button label checks
		// only the Buddies type.
		return this.game != null && (game.matchType == TournamentGame.TournamentGameType.Buddies ||
			(game.tournament != null && game.tournament.getGameMode() == NPTournamentGameModeType.NPAsyncMode));
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#getSubtitle()
	 */
	@Override
	protected final String getSubtitle() {
		return StringResources.getString(
			this.getActivity(),
			R.string.np__string_service_results_active_subtitle_label_key);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The game is restored from saved state so the button keeps its target after recreation.
		if (savedInstanceState != null) {
			// Restore the game to be used in challenge again button.
			this.game = (TournamentGame) savedInstanceState.getSerializable(SAVED_GAME_KEY);
		}

		// Check if should show the sharing share moments dialog.
		ShareMomentsCache cache = ShareMomentsCache.getInstance();
		// The dialog is given a copy of the queued paths, so later queue changes do not reach it. A
		// page made again from saved state gets its open dialog back from that state.
		if (savedInstanceState == null && cache != null && cache.getActiveCount() != 0) {
			Queue<String> pendingCache = cache.getQueuedPaths();
			if (!pendingCache.isEmpty()) {
				// Show the dialog.
				ShareMomentsDialog dialog = new ShareMomentsDialog(new ArrayList<String>(pendingCache));
				this.openDialog(dialog, "ShareMoments", null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.tournaments.BaseResultsFragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		NPButton playAgainButton = this.getPlayAgainButton();
		if (playAgainButton != null) {
			// Must run after super creates the button; the result is also read by the click
			// listener.
			this.challengeMode = game != null && game.matchType == TournamentGame.TournamentGameType.Buddies;
			// Set title.
			if (this.challengeMode) {
				playAgainButton.setText(StringResources.getString(
					this.getActivity(),
					R.string.np__string_service_results_button_challenge_again_key));
			} else {
				playAgainButton.setText(StringResources.getString(
					this.getActivity(),
					R.string.np__string_service_results_button_play_again_key));
			}
			// Attach listener.
			playAgainButton.setOnClickListener(new PlayAgainClickListener(this));
		}

		return root;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// The manager outlives this page, so its listener goes with the page.
		if (this.resultsListener != null) {
			TournamentManager.getInstance().removeListener(this.resultsListener);
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (this.game != null) {
			// Save the game.
			outState.putSerializable(SAVED_GAME_KEY, this.game);
		}
	}

	private static final String SAVED_GAME_KEY = "tournament.active.results.game";
}
