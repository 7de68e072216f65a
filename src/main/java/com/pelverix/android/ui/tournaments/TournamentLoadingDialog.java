package com.pelverix.android.ui.tournaments;

import de.greenrobot.event.EventBus;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.navigation.RankingScreen;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.open.ui.NPGridLayout;
import com.pelverix.android.open.ui.NPProgressWheel;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.tournament.NPTournamentGameModeType;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentListener;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.tournaments.PlayerView.PlayerViewState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * A dialog fragment that is used when the user is waiting in a tournament room.
 */
public final class TournamentLoadingDialog extends BaseDialogFragment {
	
	/**
	 * Bundle key under which the selected tournament game is stored for this dialog's arguments.
	 */
	private static final String SELECTED_TOURNAMENT_GAME = "selectedTournamentGame";
    
	/**
	 * For "hybrid" mode only - shown while we wait for a buddy to arrive. 
	 */
	private static final long COUNTDOWN_JUST_CONNECTED_LIMIT = 5000;
	
	/**
	 * For "Synch" mode only - how long the opponents indicator is shown before it is hidden. 
	 */
	private static final long SYNC_OPPONENTS_ARRIVAL_WAIT_LIMIT = 5000;
	
	/**
	 * Duration of the fade animations.
	 */
	static final long OPPONENTS_INDICATOR_FADE_DURATION = 300;
	
	/**
	 * Duration of one full rotation of the opponents indicator.
	 */
	private static final long OPPONENTS_INDICATOR_ROTATION_CYCLE = 1500;
	
	/**
	 * Stores the game in the given bundle and returns that same bundle, so it can be chained into
	 * setArguments. A null game is rejected here rather than later in onCreate.
	 */
	public static Bundle putTournamentGameInBundle(TournamentGame selectedTournamentGame, Bundle bundle) {
		if (selectedTournamentGame == null) {
			throw new IllegalArgumentException("putTournamentGameInBundle has to accept tournamentGame, not null");
		}
		
        bundle.putSerializable(SELECTED_TOURNAMENT_GAME, selectedTournamentGame);
        
        return bundle;
	}
	
    @Override
    protected final String getScreenName() {
        return "TournamentLoading";
    }
	
	/**
	 * Removes the tournament listener, disconnects from the tournament (if that's desired) and stops the timers.
	 *
	 * @param shouldDisconnect True to disconnect from tournament, false otherwise.
	 */
	void disconnect(final boolean shouldDisconnect) {
		// The listener is removed before disconnecting, so no room events reach this dialog after
		// it has let go of the tournament.
		tournamentManager.removeListener(tournamentListener);
		
		if (shouldDisconnect) {
			tournamentManager.disconnect();
		}
		
		// Timers are cancelled too, so a pending task cannot touch views after teardown.
		cancelBuddyArrivalTimer();
		cancelOpponentsIndicatorTimer();
		resetCountdown();
	}

	@Override
	public final void closeDialog() {
		// Closing always leaves the tournament, unlike onStop, which keeps the connection.
		disconnect(true);
		
		super.closeDialog();
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_CANCELLED");
		// A user cancel (back press or outside touch) also leaves the tournament and stops the
		// timers.
		disconnect(true);
		
		super.onCancel(dialog);
	}
	
	/**
	 * Cancels the opponents indicator timer.
	 */
	final void cancelOpponentsIndicatorTimer() {
    	// Nulling the field lets a later showOpponentsIndicatorWithTimeout create a fresh timer,
    	// because a cancelled Timer cannot be scheduled again.
    	if (opponentsIndicatorTimer != null) {
    		opponentsIndicatorTimer.cancel();
    		opponentsIndicatorTimer = null;
    	}
	}
	
	/**
	 * Cancels the buddy arrival timer.
	 */
	final void cancelBuddyArrivalTimer() {
		if (buddyArrivalTimer != null) {
        	buddyArrivalTimer.cancel();
        	buddyArrivalTimer = null;
        }
	}

	/**
	 * Show the opponents indicator.
	 */
	final void showOpponentsIndicator() {
		// A non-null rotationAnimator means the indicator is already showing, so repeated calls do
		// nothing. addOpponents nulls the animator when opponents arrive, which lets the indicator
		// be shown again.
		if (rotationAnimator == null) {
			if (countdownContainer.getVisibility() != View.GONE) {
				// The countdown fades out from its current alpha, and CountdownAnimationListener
				// sets it to GONE when the fade ends.
				Animation animation = new AlphaAnimation(countdownContainer.getAlpha(), 0);
				animation.setDuration(OPPONENTS_INDICATOR_FADE_DURATION);
				animation.setAnimationListener(new CountdownAnimationListener(this));
				
				countdownContainer.startAnimation(animation);
			}
			
			// Stays null for any game type other than Buddies or Random, which leaves the
			// indicator text empty.
			String requestText = null;
			
			if (tournamentGame.matchType == TournamentGame.TournamentGameType.Buddies) {
				// With more than one invited player the plural "buddies" text is used.
				if ((tournamentGame.playerUuids != null) && (tournamentGame.playerUuids.size() > 1)) {
					requestText = StringResources.getString(getActivity(), R.string.np__string_service_loading_buddies_connecting_text_key);
				} else {
					requestText = StringResources.getString(getActivity(), R.string.np__string_service_loading_buddy_connecting_text_key);
				}
			} else if (tournamentGame.matchType == TournamentGame.TournamentGameType.Random) {
				requestText = StringResources.getString(getActivity(), R.string.np__string_service_loading_random_connecting_text_key);
			}
			
			rotationAnimator = ObjectAnimator.ofFloat(opponentsIndicatorImage, "rotation", 0f, 360f);
			rotationAnimator.setDuration(OPPONENTS_INDICATOR_ROTATION_CYCLE);
			rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
			rotationAnimator.setInterpolator(new LinearInterpolator());
			rotationAnimator.start();
			
			opponentsIndicatorText.setText(requestText);
			opponentsIndicatorText.setVisibility(View.VISIBLE);
			
			// View.setAlpha exists only from Honeycomb on. The alpha is reset here because an
			// earlier fade may have left it at zero.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				opponentsIndicatorContainer.setAlpha(1f);
			}
			
			opponentsIndicatorContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fades out the opponents indicator if it is visible.
	 */
	final void hideOpponentsIndicator() {
		// Only a visible indicator is faded, so calling this while it is hidden is a no-op.
		if (opponentsIndicatorContainer.getVisibility() == View.VISIBLE) {
			Animation animation = new AlphaAnimation(opponentsIndicatorContainer.getAlpha(), 0);
			animation.setDuration(OPPONENTS_INDICATOR_FADE_DURATION);
			animation.setAnimationListener(new ViewHideAnimationListener(this));
			
			opponentsIndicatorContainer.startAnimation(animation);
		}
	}
	
	/**
	 * The rotation has ended, so showOpponentsIndicator may start a new one.
	 */
	static void onRotationEnded(TournamentLoadingDialog owner) {
		owner.rotationAnimator = null;
	}
	
	/**
	 * The indicator has faded out; while no opponent has come, the lengthy-sync prompt follows.
	 */
	static void onIndicatorHidden(TournamentLoadingDialog owner) {
		owner.opponentsIndicatorText.setVisibility(View.INVISIBLE);
		owner.showSyncWaitLayout();
	}
	
	/**
	 * Show the countdown.
	 */
	final void showCountdown() {
		// A locked room shows its own countdown in onReceiveRoomLocked, so the spinning wheel is
		// not brought back while the lock holds.
		if ((countdownContainer.getVisibility() != View.VISIBLE) && (!roomLocked)) {
			progressWheel.spin();
			
			countdownContainer.setVisibility(View.VISIBLE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				countdownContainer.setAlpha(1f);
			}
		}
	}
	
	/**
	 * Fades out the lengthy-sync prompt. SyncWaitHideAnimationListener then sets it to GONE and
	 * shows the countdown.
	 */
	final void hideSyncWaitLayout() {
		// The cancel event is tracked only when the layout was not already GONE.
		if (syncWaitLayout.getVisibility() != View.GONE) {
			EventTracker.trackEvent("NPA_TOURNAMENT_SYNC_MATCH_LOADING_CANCELLED");
			
			Animation animation = new AlphaAnimation(syncWaitLayout.getAlpha(), 0);
			animation.setDuration(OPPONENTS_INDICATOR_FADE_DURATION);
			animation.setAnimationListener(new SyncWaitHideAnimationListener(this));
			
			syncWaitLayout.startAnimation(animation);
		}
	}
	
	/**
	 * Fades in the lengthy sync wait layout while there are no opponents in the grid.
	 */
	final void showSyncWaitLayout() {
		// The prompt is shown only while the grid has no opponents (nor exists, before the room is
		// entered). The fade-in listener checks again when the fade ends, because opponents may
		// arrive during the 300 ms fade.
		if (syncWaitLayout.getVisibility() != View.VISIBLE && (opponentsGrid == null || opponentsGrid.getChildCount() <= 0)) {
			EventTracker.trackEvent("NPA_TOURNAMENT_SYNC_MATCH_LOADING_DISPLAYED");
			
			syncWaitLayout.setVisibility(View.VISIBLE);
			
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(OPPONENTS_INDICATOR_FADE_DURATION);
			animation.setAnimationListener(new SyncWaitAnimationListener(this));
			
			syncWaitLayout.startAnimation(animation);
		}
	}
	
	/**
	 * Tells the user that there is no network; dismissing the message closes the dialog.
	 */
	final void showNoNetworkMessage() {
		EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_FAILED_NO_NETWORK");
		
		showOkMessage(R.string.np__string_service_general_no_network_dialog_text_key, new CancelClickListener(this));
	}
	
	/**
	 * Zero or a negative value clears the text instead of showing "0".
	 */
	final void updateCountdownText() {
		if (countdownSeconds <= 0) {
			countdownTextView.setText("");
		} else {
			// Whole seconds only, for example 7 is shown as "7".
			countdownTextView.setText(String.format("%d", countdownSeconds));
		}
	}
	
	/**
	 * overflowPlayerIds holds only players who did not fit in the grid, so the footer counts the
	 * overflow players, not everyone in the room.
	 */
	final void updateFooterText() {
		final int otherPlayersCount = overflowPlayerIds.size();
		
		// The footer is hidden when there is no overflow.
		if (otherPlayersCount <= 0) {
			footerTextView.setVisibility(View.GONE);
		} else {
			if (footerTextView.getVisibility() == View.GONE) {
				footerTextView.setVisibility(View.VISIBLE);
			}
			
			// Exactly one overflow player uses the singular string. More than one uses the plural
			// string with the count.
			if (otherPlayersCount == 1) {
				footerTextView.setText(getResources().getString(R.string.np__tournament_loading_footer_text_one_player, 
						StringResources.getString(getActivity(), R.string.np__string_service_loading_footer_more_one_player_label_key)));
			} else {
				footerTextView.setText(getResources().getString(R.string.np__tournament_loading_footer_text_more_then_one_player, 
						otherPlayersCount, StringResources.getString(getActivity(), R.string.np__string_service_loading_footer_more_players_lable_key)));
			}
		}
	}
	
	/**
	 * Reset the countdown and it's associated timer.
	 */
	final void resetCountdown() {
		// Cancels and drops the timer so that no more ticks change countdownSeconds after the
		// reset.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		
		countdownSeconds = 0;
		updateCountdownText();
	}

	/**
	 * Will be fired for various tournament events.
	 */
	private final TournamentListener tournamentListener = new TournamentLoadingListener(this);
	
	/**
	 * True if connect was called. To protect against multiple calls to connectToTournament().
	 */
	private boolean connectCalled = false;
	
	/**
	 * True when room is locked, false otherwise.
	 */
	boolean roomLocked = false;

	/**
	 * Container for the current player's view.
	 */
	private FrameLayout currentPlayerContainer;
	
	/**
	 * Player view inside the container.
	 */
	private PlayerView currentPlayerView;
	
	/**
	 * Container of the opponents grid.
	 */
	RelativeLayout opponentsContainer;
	
	/**
	 * The grid layout.
	 */
	NPGridLayout opponentsGrid;
	
	/**
	 * The text view that shows the message at the bottom of the fragment.
	 */
	private TextView footerTextView;
	
	/**
	 * The container view for the countdown timer.
	 */
	RelativeLayout countdownContainer;
	
	/**
	 * The text view that shows the countdown seconds.
	 */
	private TextView countdownTextView;
	
	/**
	 * Progress wheel.
	 */
	NPProgressWheel progressWheel;
	
	/**
	 * Text view of the "connecting to the room" indicator.
	 */
	TextView opponentsIndicatorText;
	
	/**
	 * Image view of the "connecting to the room" indicator.
	 */
	private ImageView opponentsIndicatorImage;
	
	/**
	 * Container view of the "connecting to the room" indicator.
	 */
	View opponentsIndicatorContainer;
	
	/**
	 * The animator responsible for rotating the "connecting to the room" indicator.
	 */
	ValueAnimator rotationAnimator;
	
	/**
	 * Layout to prompt the user that it may take a while for the sync to happen.
	 */
	RelativeLayout syncWaitLayout;
	
	/**
	 * The message to prompt the user.
	 */
	private TextView syncWaitMessage;
	
	/**
	 * The button that cancels waiting.
	 */
	private NPButton syncCancelButton;
	
	/**
	 * The button that continues waiting for the other players.
	 */
	private NPButton syncContinueButton;
	
	/**
	 * The timer for the countdown.
	 */
	CountDownTimer countdownTimer;
	
	/**
	 * The instance of tournament manager.
     */
	TournamentManager tournamentManager;
	
	/**
	 * True when dialog is presented in large screen.
	 */
	private boolean largeScreen = false;
	
	/**
	 * The tournament game to display.
	 */
	TournamentGame tournamentGame;
	
	/**
	 * Seconds left on the countdown.
	 */
	long countdownSeconds = 0;
	
	/**
	 * The ids of the players in the room. This holds the ids of the players that don't have a slot right now in the players grid.
	 */
	List<String> overflowPlayerIds;
	
	/**
	 * Timer for the buddy arrival.
	 */
	private Timer buddyArrivalTimer;
	
	/**
	 * Timer for the opponents indicator.
	 */
	private Timer opponentsIndicatorTimer;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = getArguments();
		
		if (bundle == null) {
			throw new IllegalArgumentException("No arguments were given.");
		}
		
		// The bundle was already checked for null above. A missing key leads to the exception
		// below.
		tournamentGame = ((bundle != null) && (bundle.containsKey(SELECTED_TOURNAMENT_GAME)) ? (TournamentGame) bundle.getSerializable(SELECTED_TOURNAMENT_GAME) : null);
		
		if (tournamentGame == null) {
			throw new IllegalArgumentException("No given serialized tournament game was given.");
		}
		
        // overflowPlayerIds is created here, before any view or listener callback can use it.
        tournamentManager = TournamentManager.getInstance();
        overflowPlayerIds = new ArrayList<String>();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.np__dialog_loading_tournament, container, false);
		
		currentPlayerContainer = (FrameLayout) view.findViewById(R.id.np__tournament_loading_current_player_container);
		footerTextView = (TextView) view.findViewById(R.id.np__tournament_loading_footer_text_view);
		
		opponentsContainer = (RelativeLayout) view.findViewById(R.id.np__tournament_loading_opponents_grid_container);
		
		syncWaitLayout = (RelativeLayout) view.findViewById(R.id.np__loading_sync_lengthy_wait_layout);
		
		syncWaitMessage = (TextView) view.findViewById(R.id.np__loading_sync_lengthy_wait_message);
		// User-facing texts come from StringResources instead of being set in the layout.
		syncWaitMessage.setText(StringResources.getString(getActivity(), R.string.np__string_service_loading_sync_lengthy_wait_text_key));
		
		syncCancelButton = (NPButton) view.findViewById(R.id.np__loading_sync_lengthy_wait_cancel_button);
		syncCancelButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_loading_sync_lengthy_wait_cancel_button_key));
		syncCancelButton.setTextColor(getResources().getColor(R.color.np__black));
		syncCancelButton.setOnClickListener(new SyncCancelClickListener(this));
		
		syncContinueButton = (NPButton) view.findViewById(R.id.np__loading_sync_lengthy_wait_continue_button);
		syncContinueButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_loading_sync_lengthy_wait_continue_button_key));
		syncContinueButton.setOnClickListener(new ContinueWaitingClickListener(this));
		
		countdownContainer = (RelativeLayout) view.findViewById(R.id.np__loading_tournament_count_down_container);
		countdownTextView = (TextView) view.findViewById(R.id.np__loading_tournament_count_down_text_view);
		progressWheel = (NPProgressWheel) view.findViewById(R.id.progress_wheel);
		
		opponentsIndicatorText = (TextView) view.findViewById(R.id.np__tournament_loading_opponents_indicator_text_view);
		opponentsIndicatorImage = (ImageView) view.findViewById(R.id.np__tournament_loading_opponents_indicator_image_view);
		opponentsIndicatorContainer = view.findViewById(R.id.np__tournament_loading_opponents_indicator_container);
		
		opponentsIndicatorContainer.setVisibility(View.GONE);
		// The inflated view is handed to the base class as the container. What is finally
		// displayed is whatever the base class returns.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}
	
	/**
	 * Helper method for creating a player view.
	 *
	 * @param player The player whom the view will represent.
	 * @param viewState The state of the player view.
	 * @return Shiny new player view.
	 */
	private PlayerView createPlayerView(final Player player, final PlayerViewState viewState) {
		PlayerView playerView = new PlayerView(getActivity(), viewState);
		playerView.setPlayer(player);
		
		return playerView;
	}
	
	/**
	 * Adds a player view to the grid (after the last one).
	 *
	 * @param player The player whom the view will represent.
	 */
	final void addPlayerView(Player player) {
    	// Set state
    	PlayerViewState viewState = PlayerViewState.M;
    	// The opponents grid does not exist until onEnterRoom creates it, so this must only be
    	// called after the room has been entered.
    	final int childrenCount = opponentsGrid.getChildCount();
    	
    	// The first opponent gets a Large view on large screens and Medium otherwise. Once a
    	// second one arrives, every view shrinks to Medium on large screens or Small on others, so
    	// that they all share one size.
    	if (childrenCount == 0) {
    		if (largeScreen) {
				viewState = PlayerViewState.L;
			}
    	} else {
    		if (largeScreen) {
    			viewState = PlayerViewState.M;
			} else {
				viewState = PlayerViewState.S;
			}
    		
    		for (int i = 0; i < childrenCount; i++) {
    			final PlayerView playerView = (PlayerView) opponentsGrid.getChildAt(i);
    			
    			if (playerView != null) {
    				playerView.setSize(viewState);
    			}
    		}
    	}
    	
    	final PlayerView playerView = createPlayerView(player, viewState);
    	opponentsGrid.addView(playerView);
	}
	
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_DISPLAYED");
    	
        // The view for the local player is built only once and kept across resumes.
        if (currentPlayerView == null) {
        	NPUserProfile.UserDetails userDetails =  UserProfileManager.getInstance().getUserProfile().userDetails;

            SessionManager.getInstance();
            // The profile image is used only when the user is signed in.
            String userImageUrl = SessionManager.isSignedIn() ? userDetails.imageUrl : null;
            Player player = new Player(userDetails.userId, PlayerType.Human, userDetails.name, userImageUrl, userDetails.countryCode, userDetails.gameExperience, userDetails.level);
            PlayerViewState viewState = largeScreen ? PlayerViewState.L : PlayerViewState.M;
            
            currentPlayerView = createPlayerView(player, viewState);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            
            currentPlayerContainer.addView(currentPlayerView, params);
        }
        
        // Connection setup runs only on the first resume. Later resumes just log and skip it.
        if (connectCalled) {
			NPLog.d("connectToTournament called more than once, ignoring this call.");
		} else {
			connectCalled = true;
			
			tournamentManager.addListener(tournamentListener);
			// The listener is registered before connect, so early room events are not missed.
			resetCountdown();
			
			if ((tournamentGame == null) || (tournamentGame.tournament == null)) {
				NPLog.e("Could not show the connecting to room indicator as there is not any tournament game.");
			} else {
				switch (tournamentGame.tournament.getGameMode()) {
					// Async mode goes straight to the countdown. Hybrid and Sync modes first show
					// the "connecting" indicator.
					case NPAsyncMode:
						showCountdown();
						break;
					case NPHybridMode:
						if (tournamentGame.matchType == TournamentGame.TournamentGameType.Buddies) {
							// A buddy game in Hybrid mode waits COUNTDOWN_JUST_CONNECTED_LIMIT (5
							// s) and then tells the user if no opponent has appeared.
							cancelBuddyArrivalTimer();
				            
							buddyArrivalTimer = new Timer();
							buddyArrivalTimer.schedule(new BuddyArrivalTimerTask(this), COUNTDOWN_JUST_CONNECTED_LIMIT);
						}
						
						showOpponentsIndicator();
						break;
					case NPSyncMode:
						showOpponentsIndicatorWithTimeout();
						break;
					default:
						NPLog.e("Unknown game mode " + tournamentGame.tournament.getGameMode() + " for tournament " + tournamentGame.tournament.getName());
				}
			}
			
			// connect is still called when the mode is unknown or the tournament is null. Only the
			// indicator is skipped.
			tournamentManager.connect(tournamentGame);
		}
    }
    
    /**
	 * Shows the connecting to room indicator and schedules hiding it after several seconds.
	 */
	final void showOpponentsIndicatorWithTimeout() {
		// A Timer that is already running is not cancelled here. Callers reach this point only
		// after the indicator has been hidden or the dialog has just connected.
		showOpponentsIndicator();
		
		opponentsIndicatorTimer = new Timer();
		// After SYNC_OPPONENTS_ARRIVAL_WAIT_LIMIT (5 s) the indicator is hidden, on the thread
		// chosen by Task.
		opponentsIndicatorTimer.schedule(new OpponentsIndicatorTimerTask(this), SYNC_OPPONENTS_ARRIVAL_WAIT_LIMIT);
	}

	@Override
	public final void onStart() {
		super.onStart();
		
		EventBus.getDefault().register(this);
		
		// Back from onStop, which let go of the room's events and timers: the still connected room
		// is followed again; a room that started meanwhile closes as on its start, and a sync room
		// still waiting for opponents waits its time again.
		if (connectCalled) {
			tournamentManager.addListener(tournamentListener);
			if (tournamentManager.isStarted()) {
				tournamentListener.onTournamentStart(0);
			} else if (rotationAnimator != null && tournamentGame.tournament.getGameMode() == NPTournamentGameModeType.NPSyncMode) {
				showOpponentsIndicatorWithTimeout();
			}
		}
		
		// Screens whose size bucket is LARGE or above (which includes XLARGE) count as large.
		largeScreen = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		
		EventBus.getDefault().unregister(this);
		
		// Stopping removes the listener and timers but keeps the tournament connection; onStart
		// takes them again. connectCalled stays true, so resuming does not reconnect.
		disconnect(false);
	}
	
	/**
	 * Leaving for the ranking screen closes the dialog and disconnects from the tournament.
	 */
	public final void onEvent(RankingScreen message) {
		EventTracker.trackEvent("NPA_TOURNAMENT_LOADING_CANCELLED");
		closeDialog();
	}

}
