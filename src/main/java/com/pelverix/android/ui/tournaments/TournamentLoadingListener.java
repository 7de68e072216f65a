/*
 * Mirrors tournament events in a TournamentLoadingDialog by working directly on its package-level
 * fields and methods. Entering the room builds or empties the opponents grid, arrivals and
 * departures move players between the three grid slots and the overflow id list behind the footer,
 * and room lock events drive the countdown. Outside Async mode, MatchStub players count as absent
 * until a type update says otherwise. The dialog registers this listener from onResume and
 * onStart, after its views exist. The tournament start closes the room and asks the hosting
 * activity to dismiss.
 */
package com.pelverix.android.ui.tournaments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.leaderboard.LeaderboardService;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.open.ui.NPGridLayout;
import com.pelverix.android.tournament.NPTournamentGameModeType;
import com.pelverix.android.tournament.TournamentListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TournamentLoadingListener extends TournamentListener {
	final TournamentLoadingDialog loadingFragment;
		
	TournamentLoadingListener(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}
	
	@Override
	public final void onEnterRoom(final String roomName, final List<Player> players) {
        // Empty the room.
        if (loadingFragment.opponentsGrid != null) {
        	// Until the first room entry the grid is null, and callers such as
        	// BuddyArrivalTimerTask test for that. A later entry reuses the grid, clearing views
        	// and overflow ids so the new player list replaces the old one.
        	loadingFragment.opponentsGrid.removeAllViews();
        	loadingFragment.overflowPlayerIds.clear();
        	loadingFragment.updateFooterText();
        } else {
        	FragmentActivity activity = loadingFragment.getActivity();
        	loadingFragment.opponentsGrid = new NPGridLayout(activity);
        	// Three columns by one row gives addOpponents a capacity of 3; changing either count
        	// changes how many opponents show before the footer takes over.
        	loadingFragment.opponentsGrid.setColumnCount(3);
        	loadingFragment.opponentsGrid.setRowCount(1);
        	loadingFragment.opponentsGrid.setUseDefaultMargins(false);
        	// Align by bounds.
        	loadingFragment.opponentsGrid.setAlignmentMode(NPGridLayout.ALIGN_BOUNDS);
        	loadingFragment.opponentsGrid.setRowOrderPreserved(false);
        	
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            
            loadingFragment.opponentsContainer.addView(loadingFragment.opponentsGrid, params);
        }
        
        // Populate it.
        if (players == null || players.size() == 0) {
        	// Nothing.
        } else {
        	List<Player> opponents = new ArrayList<Player>(players.size());
        	// Async mode shows MatchStub players as well, so only hidden players are filtered out
        	// there.
        	boolean async = loadingFragment.tournamentGame.tournament.getGameMode().equals(NPTournamentGameModeType.NPAsyncMode);
        	for (Player player : players) {
        		// Hidden players are never shown or counted; outside Async mode, as in
        		// onReceivePlayerEnteredRoom, MatchStub players wait for their type update.
        		if (!player.isHidden() && (async || player.getType() != PlayerType.MatchStub)) opponents.add(player);
        	}
        	
        	// If every player is hidden or a stub, nothing is added and the opponents indicator
        	// keeps running.
        	if (opponents.size() > 0) {
        		addOpponents(opponents);
        	}
        }
	}
	
	@Override
	public final void onEncounterTablerError() {
		// Both error kinds end in the same no-network message, whose OK button closes the dialog.
		loadingFragment.showNoNetworkMessage();
	}
	
	@Override
	public final void onEncounterWebServicesError(final Throwable throwable) {
		loadingFragment.showNoNetworkMessage();
	}
	
	/**
	 * Places new opponents in the grid, or in the overflow list once the grid is full. While any
	 * overflow id is queued, arrivals join the queue behind it rather than taking a grid slot,
	 * keeping arrival order. Example: 2 opponents in the grid and 3 arriving; one fills the third
	 * slot, and two ids go to overflow, so the footer counts 2.
	 */
	private void addOpponents(final List<Player> opponents) {
		if (loadingFragment.overflowPlayerIds.size() > 0) {
			for (Player player : opponents) {
				loadingFragment.overflowPlayerIds.add(player.id);
			}
			
			loadingFragment.updateFooterText();
		} else {
			// The indicator is removed at once, without a fade. Nulling rotationAnimator lets
			// showOpponentsIndicator build a new rotation if the grid later empties.
			if (loadingFragment.opponentsIndicatorContainer.getVisibility() == View.VISIBLE) {
				if (loadingFragment.rotationAnimator != null) {
					loadingFragment.rotationAnimator.end();
				}
				
				loadingFragment.rotationAnimator = null;
				loadingFragment.opponentsIndicatorText.setVisibility(View.INVISIBLE);
				loadingFragment.opponentsIndicatorContainer.setVisibility(View.GONE);
                
				loadingFragment.showCountdown();
			}
			
			// Fades the sync prompt only if it is showing; the end of that fade also calls
			// showCountdown.
			loadingFragment.hideSyncWaitLayout();
			
    		final int columns = loadingFragment.opponentsGrid.getColumnCount();
            final int itemCount = loadingFragment.opponentsGrid.getRowCount() * columns;
            
            // Create required remaining players.
            final Iterator<Player> iterator = opponents.iterator();
            
            // Each placed player is removed from the list, so the list ends up holding only the
            // players that did not fit.
            while (iterator.hasNext() && loadingFragment.opponentsGrid.getChildCount() < itemCount) {
            	loadingFragment.addPlayerView(iterator.next());
            	iterator.remove();
            }
            
            // Any remaining? Save them to the list of names...
            if (opponents.size() > 0) {
            	for (Player player : opponents) {
    				loadingFragment.overflowPlayerIds.add(player.id);
    			}
            	
            	loadingFragment.updateFooterText();
            }
		}
	}
	
	@Override
	public final void onReceivePlayerEnteredRoom(final Player player) {
		if (player != null) {
			// Outside Async mode a MatchStub entering is ignored; onReceivePlayerTypeUpdate adds
			// it once it stops being a stub.
			if (loadingFragment.tournamentGame.tournament.getGameMode().equals(NPTournamentGameModeType.NPAsyncMode) || player.getType() != PlayerType.MatchStub) {
	            List<Player> opponents = new ArrayList<Player>();
	            opponents.add(player);
	            
	            addOpponents(opponents);
			}
        }
	}
	
	@Override
	public final void onReceivePlayerLeftRoom(final Player player) {
		// Looks for the id in the overflow list first, then in the grid.
		removeOpponent(player.id);
	}
	
	private void removeOpponent(String playerId) {
		// Is it in the list?
		if (loadingFragment.overflowPlayerIds.remove(playerId)) {
			loadingFragment.updateFooterText();
		} else {
			// Let's try finding it in the current views.
			PlayerView viewToRemove = null;
        	final int viewCount = loadingFragment.opponentsGrid.getChildCount();
        	
        	for (int i = 0; i < viewCount; i++) {
        		final PlayerView playerView = (PlayerView) loadingFragment.opponentsGrid.getChildAt(i);
        		
        		if (playerView != null) {
        			Player player = playerView.getPlayer();
        			
        			// The grid match ignores case, while the overflow removal above uses
        			// List.remove, which compares with equals. When several views match, the last
        			// one found is removed.
        			if ((player != null) && (player.id.equalsIgnoreCase(playerId))) {
            			// We found him.
            			viewToRemove = playerView;
            		}
        		}
        	}
        	
        	if (viewToRemove != null) {
        		loadingFragment.opponentsGrid.removeView(viewToRemove);
        		
        		// Let's see if we can get someone in place.
        		if (loadingFragment.overflowPlayerIds.size() > 0) {
        			// The first queued id takes the freed slot. If the manager no longer knows
        			// that player, the id stays queued and the slot stays empty.
        			String id = loadingFragment.overflowPlayerIds.get(0);
        			Player player = loadingFragment.tournamentManager.getPlayer(id);
        			
        			if (player != null) {
        				loadingFragment.overflowPlayerIds.remove(0);
        				loadingFragment.addPlayerView(player);
        				loadingFragment.updateFooterText();
        			}
        		} else if (loadingFragment.opponentsGrid.getChildCount() == 0) {
        			// The last opponent left with no one queued, so the waiting UI returns for the
        			// mode: Hybrid shows the indicator, and Sync shows it with its 5 s timeout
        			// again.
        			switch (loadingFragment.tournamentGame.tournament.getGameMode()) {
						case NPAsyncMode:
							NPLog.e("During tournament loading - an asynch opponent managed unexpectedly to leave the room");
							break;
						case NPHybridMode:
							loadingFragment.showOpponentsIndicator();
							break;
						case NPSyncMode:
							loadingFragment.showOpponentsIndicatorWithTimeout();
							break;
						default:
							NPLog.e("Unknown game mode " + loadingFragment.tournamentGame.tournament.getGameMode() + " for tournament " + loadingFragment.tournamentGame.tournament.getName());
        			
        			}
        		}
        	}
		}
	}
	
	@Override
	public final void onReceivePlayerTypeUpdate(Player previousPlayerState, Player currentPlayerState) {
		// Async mode shows stubs already, so type changes matter only in the other modes: becoming
		// a MatchStub removes the player, and ceasing to be one adds it. Other changes leave the
		// views alone.
		if (!loadingFragment.tournamentGame.tournament.getGameMode().equals(NPTournamentGameModeType.NPAsyncMode)) {
			if (currentPlayerState.getType() == PlayerType.MatchStub) {
				removeOpponent(currentPlayerState.id);
			} else {
				if (previousPlayerState.getType() == PlayerType.MatchStub) {
					List<Player> opponents = new ArrayList<Player>();
		            opponents.add(currentPlayerState);
		            addOpponents(opponents);
				}
			}
		}
	}
	
	@Override
	public final void onReceiveRoomLocked(final int totalMillisecondsLeft) {
		// Set first, so showCountdown stays inert while the room is locked.
		loadingFragment.roomLocked = true;
		
		// Whole seconds come from integer division: 4500 ms shows 4. A lock at 1000 ms or less
		// only sets the flag.
		if (totalMillisecondsLeft > 1000) {
    		loadingFragment.resetCountdown();
        	loadingFragment.countdownSeconds = totalMillisecondsLeft / 1000;
        	loadingFragment.updateCountdownText();
    		
    		Animation animation = new AlphaAnimation(loadingFragment.progressWheel.getAlpha(), 0);
			animation.setDuration(TournamentLoadingDialog.OPPONENTS_INDICATOR_FADE_DURATION);
			animation.setAnimationListener(new SpinnerCountdownListener(loadingFragment, totalMillisecondsLeft));
			loadingFragment.progressWheel.startAnimation(animation);
    	}
	}
	
	@Override
	public final void onReceiveRoomLockCanceled() {
		// Unlocking resets the seconds to 0, which blanks the text, and shows the countdown
		// container again if it was hidden.
		loadingFragment.roomLocked = false;
		
		loadingFragment.resetCountdown();
    	loadingFragment.showCountdown();
	}
	
	@Override
	public final void onTournamentStart(final int initialScore) {
		// Close the room. Seem that the tournament started.
    	loadingFragment.resetCountdown();
		// Removes this listener, stops the timers and keeps the connection. The dialog's onStart
		// also calls this method with 0 when it finds the tournament already started.
		loadingFragment.disconnect(false);
		
		LeaderboardService.getInstance().clearCache();
        
        ((NextpeerActivity) loadingFragment.getActivity()).onShouldDismiss(false);
	}
}
