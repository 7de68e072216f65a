/*
 * Shows the weekly leaderboard for one tournament at a time. The tournaments come from the user
 * profile, and the next and previous buttons step through them. showPage clears both lists and
 * asks LeaderboardService for the top entries. RankingsCallback fills the main list and then asks
 * for the entries around the user, which SurroundingRankingsCallback adds to the main list or
 * shows in a separate section. Pull to refresh takes the same path without the progress spinner.
 * onCreateView must set the shared fields before any page is shown.
 */
package com.pelverix.android.ui.leaderboard;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.ui.fragments.ActionBarPageFragment;
import com.pelverix.android.ui.fragments.ScrollChangeListener;
import com.pelverix.android.ui.fragments.TabActions;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

import java.util.List;
import java.util.Locale;

public final class LeaderboardFragment extends ActionBarPageFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * These package-private views and adapters are shared with the callbacks and listeners of this
	 * package, which update them when results arrive.
	 */
	ListView list;
	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout;
	private TextView title;
	private TextView surroundingTitle;
	private ListView surroundingList;
	LinearLayout surroundingContainer;
	LeaderboardAdapter adapter;
	LeaderboardAdapter surroundingAdapter;
	private View selectorContainer;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private TextView selectorTitle;
	View emptyView;
	/**
	 * Loaded once from the user profile by loadPlayers and kept after that. It stays null until
	 * the first load, and showPage returns early while it is null.
	 */
	private List<Tournament> tournaments = null;
	/**
	 * Index into tournaments of the tournament on screen. showPage keeps it in range by wrapping.
	 */
	int position = 0;
	View listContainer;
	private ScrollChangeListener scrollListener;
	
	/**
	 * Entry counts passed to fetch for the top list and for the list around the user. onCreateView
	 * reads them from the profile's screen settings, and they are 0 before that.
	 */
	private int topCount = 0;
	private int aroundCount = 0;

	@Override
	protected String getScreenName() {
		return "Leaderboard";
	}
	
	/**
	 * Every tracked event also arms the scroll listener. That listener exists only after
	 * onCreateView, so before that only the event is sent.
	 */
	void trackEvent(String action) {
		EventTracker.trackEvent(action);
		if (scrollListener != null) {
			scrollListener.arm();
		}
	}

	@Override
	public void onFirstShow() {
		trackEvent("NPA_LEADERBOARD_DISPLAYED");
		
		// The first load is not silent, so the progress spinner shows until the top list arrives.
		loadPlayers(false);
	}

	private void loadPlayers(boolean silently) {
		if (tournaments == null) {
			tournaments = UserProfileManager.getInstance().getUserProfile().gameDetails.getTournaments();
		}
		
		showPage(silently, position);
		
		// With one tournament, or none, there is nothing to switch to, so the selector is hidden.
		if (tournaments == null || tournaments.size() == 1) {
			selectorContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the tournament at the given index, wrapping values that are out of range, and starts
	 * the fetch of its top entries. When silently is true the progress spinner is skipped.
	 */
	void showPage(boolean silently, int position) {
		// Old rows go at once, so the previous tournament's entries never show under the new title
		// while the fetch runs.
		clearAdapters();
		
		surroundingContainer.setVisibility(View.GONE);
		emptyView.setVisibility(View.INVISIBLE);
		
		if (tournaments == null) {
			return;
		}
		
		// Wrap around at both ends of the tournament list
		if (position >= tournaments.size()) {
			// For example, with three tournaments, next from index 2 asks for 3 and lands on 0,
			// and previous from 0 asks for -1 and lands on 2.
			this.position = 0;
		} else if (position < 0) {
			this.position = tournaments.size() - 1;
		} else {
			this.position = position;
		}
		
		Tournament tournament = tournaments.get(this.position);
		selectorTitle.setText(tournament.getName().toUpperCase(Locale.getDefault()));
		
		// Stays null when silent; RankingsCallback checks for null before stopping it.
		NPCircularProgressDrawable progress = null;
		if (!silently) {
			progress = new NPCircularProgressDrawable.Builder(getActivity()).build();
			progress.setBounds(0, 0, progressBar.getWidth(), progressBar.getHeight());
			progressBar.setIndeterminateDrawable(progress);
			progressBar.setVisibility(View.VISIBLE);
			progress.start();
		}
		
		// The callback keeps the tournament and the silent flag, so the follow-up request for
		// entries around the user uses the same ones.
		LeaderboardService.getInstance().fetch(silently, tournament.getId(), LeaderboardService.Period.WEEKLY, LeaderboardService.Position.TOP, topCount, 
				new RankingsCallback(this, silently, tournament, progress));
	}


	/**
	 * Runs an action that belongs to the dashboard's tabs; the lobby opens the tournament selector.
	 */
	void forwardAction(int action) {
		if (action == TabActions.LOBBY_ACTION) {
			TournamentLauncher.showTournamentSelector(this);
		}
	}

	/**
	 * Called before every fetch and again when results arrive. It needs both adapters, which
	 * onCreateView creates.
	 */
	void clearAdapters() {
		adapter.clear();
		surroundingAdapter.clear();
	}

	protected void loadSurrounding(boolean silently, Tournament tournament) {
		// Asks for aroundCount entries around the user in the same weekly period.
		// SurroundingRankingsCallback decides where they go.
		LeaderboardService.getInstance().fetch(silently, tournament.getId(), LeaderboardService.Period.WEEKLY, LeaderboardService.Position.AROUND_USER, aroundCount, 
				new SurroundingRankingsCallback(this));
	}
	
	@Override
	public void onRefresh() {
		trackEvent("NPA_LEADERBOARD_PULL_TO_REFRESH");
		// Every cached list is older than the pull; one whose new request is cancelled would show beside the new top.
		LeaderboardService.getInstance().clearCache();
		// Reloads silently, so no progress spinner shows, and the current index is kept.
		// RankingsCallback ends the pull spinner when the top list arrives.
		loadPlayers(true);
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected String getTitle() {
		return StringResources.getString(getActivity(), R.string.np__string_service_tab_bar_title_leaderboard_key);
	}

	@Override
	protected int getIconResId() {
		return R.drawable.np__ic_action_bar_logo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.np__fragment_tab_leaderboard, container, false);
		listContainer = view.findViewById(R.id.np__leaderboard_list_container);
		emptyView = view.findViewById(R.id.np__leaderboard_empty_view);
		((TextView)emptyView.findViewById(R.id.np__leaderboard_empty_view_text)).setText(StringResources.getString(getActivity(), R.string.np__string_service_leaderboard_empty_state_bubble_label_key));
		Button emptyButton = (Button)emptyView.findViewById(R.id.np__leaderboard_empty_view_play_button);
		emptyButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_leaderboard_empty_state_play_button_key));
		emptyButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forwardAction(TabActions.LOBBY_ACTION);
			}
		});
		progressBar = (ProgressBar)view.findViewById(R.id.np__leaderboard_progress_bar);
		title = (TextView)view.findViewById(R.id.np__leaderboard_title);
		title.setText(StringResources.getString(getActivity(), R.string.np__string_service_leaderboard_title_key));
		surroundingTitle = (TextView)view.findViewById(R.id.np__leaderboard_surrounding_title);
		surroundingTitle.setText(StringResources.getString(getActivity(), R.string.np__string_service_leaderboard_surrounding_key));
		
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.np__leaderboard_page_container);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.np__palette_dark_blue, R.color.np__palette_dark_blue_transparent,
				R.color.np__transparent_background, R.color.np__transparent_background_light);
		
		topCount = UserProfileManager.getInstance().getUserProfile().screenSettings.leaderboard.maxTopPlayers;
		aroundCount = UserProfileManager.getInstance().getUserProfile().screenSettings.leaderboard.maxSurroundingPlayers;
		
		list = (ListView)view.findViewById(R.id.np__leaderboard_list);
		surroundingList = (ListView)view.findViewById(R.id.np__leaderboard_surrounding_list);
		surroundingContainer = (LinearLayout)view.findViewById(R.id.np__leaderboard_surrounding_container);
		
		// Each list gets its own click listener because each one reads the entry from its own
		// adapter.
		list.setOnItemClickListener(new PlayerClickListener(this));
		surroundingList.setOnItemClickListener(new SurroundingClickListener(this));
		
		selectorContainer = view.findViewById(R.id.np__leaderboard_selector_container);
		selectorTitle = (TextView) view.findViewById(R.id.np__leaderboard_selector_title);
		nextButton = (ImageButton) view.findViewById(R.id.np__leaderboard_selector_next_button);
		nextButton.setOnClickListener(new NextPageListener(this));
		previousButton = (ImageButton) view.findViewById(R.id.np__leaderboard_selector_previous_button);
		previousButton.setOnClickListener(new PreviousPageListener(this));
		
		// The adapters are created here, before any page can be shown, because clearAdapters and
		// the callbacks use them directly.
		adapter = new LeaderboardAdapter(getActivity());
		list.setAdapter(adapter);
		
		surroundingAdapter = new LeaderboardAdapter(getActivity());
		surroundingList.setAdapter(surroundingAdapter);
		
		// Scroll events are reported through ScrollTracker; there is no other scroll listener to forward to.
		scrollListener = new ScrollChangeListener(new ScrollTracker(this), null);
		list.setOnScrollListener(scrollListener);
		
		// The inflated root is passed on as the container, so the layout's root must be a
		// ViewGroup or the cast throws.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}
}
