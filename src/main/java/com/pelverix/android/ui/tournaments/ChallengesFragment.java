/*
 * Shows the current user's challenge matches in a list that is loaded through the match manager,
 * with pull-to-refresh, an empty-state view, and tap and long-press handling on each item. The
 * fragment and its helper listeners share package-visible fields: the list, adapter, empty view,
 * swipe layout and the refreshing flag. ChallengesLoadCallback fills the adapter and resets that
 * flag when a fetch ends. Arguments built by buildArguments can send the user straight to the
 * active results page when the view is created. The static helpers turn a tapped match into the
 * tournament and opponent ids that ItemClickListener needs.
 */
package com.pelverix.android.ui.tournaments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.challenges.MatchUser;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;
import com.pelverix.android.ui.invite.InviteFriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, so a swipe goes to onRefresh, which forces a refetch.
 */
public final class ChallengesFragment extends ActionBarPageFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Only Results changes behaviour: onCreateView opens the active results page instead of
	 * staying on the list. Default, or no value at all, keeps the list.
	 */
	public static enum ScreenType {
		Default,
		Results
	}

	// The list view.
	ListView challengesList;

	// The empty view.
	View emptyView;

	// The adapter that represents the content.
	ChallengeListAdapter adapter;

	// Is reloading.
	boolean refreshing = false;

	// The swipe to refresh layout
	SwipeRefreshLayout refreshLayout;

	/**
	 * Writes into the given bundle and returns that same bundle, so args must not be null. A null
	 * screen type or game leaves its key out, and onCreateView then treats it as absent. For
	 * example, buildArguments(Results, game, new Bundle()) gives a bundle holding both keys.
	 */
	public static Bundle buildArguments(ScreenType screenType, TournamentGame tournamentGame, Bundle args) {
		if (screenType != null) {
			args.putSerializable(SCREEN_TYPE_KEY, screenType);
		}
		if (tournamentGame != null) {
			args.putSerializable(TOURNAMENT_GAME_KEY, tournamentGame);
		}

		return args;
	}

	/**
	 * Returns the ids of the match users other than the current user, or null if there is no user profile.
	 */
	static ArrayList<String> obtainOpponentsIds(Match match) {
		// With no user profile, the current user cannot be told apart, so the result is null
		// rather than an empty list.
		NPUserProfile profile = UserProfileManager.getInstance().getUserProfile();
		ArrayList<String> opponentsIds;
		if (profile == null) {
			opponentsIds = null;
		} else {
			String currentUserId = profile.userDetails.userId;
			opponentsIds = new ArrayList<String>();
			// Opponents keep the order that match.getUsers() returns them in.
			for (MatchUser user : match.getUsers()) {
				String userId = user.getUserId();
				// The comparison ignores case, so the ids "Ab12" and "ab12" both count as the
				// current user and are left out.
				if (!userId.equalsIgnoreCase(currentUserId)) {
					opponentsIds.add(userId);
				}
			}
		}
		return opponentsIds;
	}

	/**
	 * Only one fetch runs at a time: a call made while refreshing is true is dropped, and the flag
	 * is cleared only by ChallengesLoadCallback. The force flag goes straight to fetchMatches, and
	 * externalRefresh tells whether the swipe layout is already showing its own spinner.
	 */
	private void refresh(boolean force, final boolean externalRefresh) {
		if (!this.refreshing) {
			// Track the refreshing state.
			this.refreshing = true;
			// Show the progress.
			if (!externalRefresh) {
				// The blocking progress is shown only for refreshes that do not come from a swipe.
				// The callback hides it under the same condition, so each show has one matching
				// hide.
				this.showProgress(R.string.np__string_service_status_loading_label_key);
			}
			// Track the refresh request.
			EventTracker.trackEvent("NPA_CHALLENGES_REFRESH_REQUEST");
			// externalRefresh is handed to the callback as its reloading flag. That keeps the
			// progress handling in the callback the same as it was here.
			MatchManager.getInstance()
				.fetchMatches(
					force,
					new ChallengesLoadCallback(this, externalRefresh));
		}
	}

	/**
	 * Returns the tournament of the current user profile with the given id, or null.
	 */
	static Tournament obtainTournament(int tournamentId) {
		// Searches the profile's tournament list in order and returns the first one whose id
		// matches, or null when the list is null or nothing matches.
		List<Tournament> tournaments = UserProfileManager.getInstance().getUserProfile().gameDetails.tournaments;
		if (tournaments != null) {
			for (Tournament tournament : tournaments) {
				if (tournament.getId() == tournamentId) {
					return tournament;
				}
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getScreenName()
	 */
	@Override
	protected final String getScreenName() {
		return "Challenges";
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#setMenuVisible(android.view.Menu, boolean)
	 */
	@Override
	protected final void setMenuVisible(Menu menu, boolean visible) {
		// Only the invite-friends item is shown or hidden here. Other menu items are left as they
		// are.
		MenuItem inviteFriendsMenuItem = menu.findItem(R.id.np__challenges_action_bar_invite_friends_button);
		if (inviteFriendsMenuItem != null) {
			inviteFriendsMenuItem.setVisible(visible);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#onFirstShow()
	 */
	@Override
	public final void onFirstShow() {
		EventTracker.trackEvent("NPA_CHALLENGES_DISPLAYED");
		// The first display does a fetch that is not forced, and it uses the blocking progress
		// because it is not a swipe.
		refresh(false, false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#onHidden()
	 */
	@Override
	protected final void onHidden() {}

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
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getTitle()
	 */
	@Override
	protected final String getTitle() {
		return StringResources.getString(this.getActivity(), R.string.np__string_service_tab_bar_title_challenges_key);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#getIconResId()
	 */
	@Override
	protected final int getIconResId() {
		return R.drawable.np__ic_action_bar_logo;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The challenges menu is inflated before super, so the base class sees the invite item in
		// the menu it receives.
		inflater.inflate(R.menu.np__menu_challenges_action_bar, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/*
	 * (non-Javadoc)
	 * @see com.pelverix.android.ui.fragments.ActionBarPageFragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list, adapter, listeners and empty view are all set up here, before any load
		// callback can touch them. The first fetch happens only later, in onFirstShow.
		View rootView = inflater.inflate(R.layout.np__fragment_tab_challenges, container, false);

		this.challengesList = (ListView) rootView.findViewById(R.id.np__challenges_list);
		// The adapter is created here and attached further down. ChallengesLoadCallback writes
		// into this same instance.
		this.adapter = new ChallengeListAdapter(this.getActivity());
		this.challengesList.setOnItemClickListener(new ItemClickListener(this));
		this.challengesList.setOnItemLongClickListener(new ItemLongClickListener(this));

		// Create empty view.
		this.emptyView = rootView.findViewById(R.id.np__challenges_list_empty_view);
		((TextView) this.emptyView.findViewById(R.id.np__challenges_list_empty_view_text))
			.setText(StringResources.getString(
				this.getActivity(),
				R.string.np__string_service_challenges_empty_state_bubble_label_key));

		// Get the swipe layout for pull to refresh
		this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.np__challenges_swiped_tab_container);
		// A swipe calls onRefresh on this fragment. ChallengesScrollListener turns the layout on
		// only while the list is scrolled to its top.
		this.refreshLayout.setOnRefreshListener(this);
		// Setup the colors.
		this.refreshLayout.setColorScheme(
			R.color.np__palette_dark_blue,
			R.color.np__palette_dark_blue_transparent,
			R.color.np__transparent_background,
			R.color.np__transparent_background_light);

		// Set the adapter.
		this.challengesList.setAdapter(this.adapter);

		// Check if should select exact screen.
		Bundle challengesArgs = this.getArguments();
		// The routing runs only when the arguments carry a screen type.
		if (challengesArgs != null && challengesArgs.containsKey(SCREEN_TYPE_KEY)) {
			ScreenType screenType = (ScreenType) challengesArgs.getSerializable(SCREEN_TYPE_KEY);
			// Any screen type other than Results falls through, and the challenges list stays
			// shown.
			if (screenType.equals(ScreenType.Results)) {
				// When the arguments have no game, the results page gets null. It then shows the
				// plain play-again text rather than the challenge-again text.
				TournamentGame game = null;
				if (challengesArgs.containsKey(TOURNAMENT_GAME_KEY)) {
					game = (TournamentGame) challengesArgs.getSerializable(TOURNAMENT_GAME_KEY);
				}
				// Show results active fragment with the associated tournament
				// game.
				TournamentActiveResultsFragment tournamentResultsFragment = new TournamentActiveResultsFragment();
				tournamentResultsFragment.setGame(game);
				// After switching page, the arguments are cleared. A later onCreateView then finds
				// no screen type and does not open the results page again.
				this.selectPage(tournamentResultsFragment);
				// Remove the extras.
				this.getArguments().clear();
			}
		}

		// Create scroll listener.
		this.challengesList.setOnScrollListener(new ChallengesScrollListener(this));

		// The inflated root is passed to super as the container, and whatever super returns
		// becomes the fragment's view.
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Stays false only until one of the branches sets it. Items other than invite-friends are
		// handled by super.
		boolean result = false;

		if (item.getItemId() == R.id.np__challenges_action_bar_invite_friends_button) {
			EventTracker.trackEvent("NPA_CHALLENGES_INVITE_BUDDIES_PRESSED");
			InviteFriendsFragment inviteFriendsFragment = new InviteFriendsFragment();
			// Opens the invite dialog under the tag "InviteFriends". Returning true marks the item
			// as handled.
			this.openDialog(inviteFriendsFragment, "InviteFriends", null);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
	 */
	@Override
	public final void onRefresh() {
		// Track pull to refresh.
		if (this.emptyView.getVisibility() == View.VISIBLE) {
			// Which event is tracked depends on whether the empty view is visible at the moment of
			// the swipe.
			EventTracker.trackEvent("NPA_CHALLENGES_EMPTY_VIEW_PULL_TO_REFRESH");
		} else {
			EventTracker.trackEvent("NPA_CHALLENGES_PULL_TO_REFRESH");
		}
		// A swipe refresh forces the fetch and skips the blocking progress, since the swipe layout
		// already shows its own indicator.
		this.refresh(true, true);
	}

	/**
	 * Argument key under which buildArguments stores the ScreenType.
	 */
	private static final String SCREEN_TYPE_KEY = "screen_type";

	/**
	 * Argument key under which buildArguments stores the TournamentGame.
	 */
	private static final String TOURNAMENT_GAME_KEY = "tournamentGame";
}
