/*
 * Routes a tournament game from its entry point to the loading dialog, carrying one request object
 * whose tournament and match id are filled in along the way. A request without a tournament first
 * goes through pickTournament, which shows a selector dialog when more than one tournament is
 * available; a picker then calls dispatchTournament with the choice. Dispatch either creates a
 * buddy match, creates an async match (after a prompt when the user is signed out), or opens the
 * loader directly. Match creation reports through result listeners and challenge callbacks that
 * end in openTournamentLoader.
 */
package com.pelverix.android.ui.gamemode;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.R;
import com.pelverix.android.challenges.MatchManager;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.navigation.ProfileScreen;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.NPTournamentGameModeType;
import com.pelverix.android.ui.fragments.DialogHost;
import com.pelverix.android.ui.fragments.DialogUtils;
import com.pelverix.android.ui.fragments.ImmersiveProgressDialog;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.tournaments.TournamentLoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles opening tournaments from different entry points in app.
 *
 */
public final class TournamentLauncher {
    
    /**
     * Receives the tournament that was picked for a game.
     */
    interface TournamentPicker {
        
        <T extends Fragment & DialogHost> void onTournamentPicked(T fragment, Tournament tournament);
    }
    
    /**
     * Receives the result of a challenge creation.
     */
    interface ChallengeCallback {
        
        void onSuccess(Integer matchId);
        
        void onFailure();
    }
    
    /**
     * Starts a random game by letting the user pick a tournament; if exactly one is available, it
     * is taken without showing the selector.
     */
    public static <T extends Fragment & DialogHost> void showTournamentSelector(final T fragment) {
        final TournamentGame request = new TournamentGame();
        request.matchType = TournamentGame.TournamentGameType.Random;
        pickTournament(fragment, new ModePickListener(request));
    }
    
        
    /**
     * <p>Launch the given tournament game, picking a tournament first if none is set.</p>
     */
    public static <T extends Fragment & DialogHost> void launchTournament(final T fragment, 
            final TournamentGame game) {
        if (game != null) {
            // Cleared so that no stale id from an earlier launch reaches dispatch or the loader;
            // only match creation sets it again.
            game.matchId = null;
            
            if (game.tournament != null) {
                TournamentLauncher.dispatchTournament(fragment, game);
            } else {
                pickTournament(fragment, new DefaultTournamentPicker(game));
            }
        }
    }
    
    private static <T extends Fragment & DialogHost> void pickTournament(final T fragment, 
            final TournamentPicker picker) {
        final UserProfileManager userManager = UserProfileManager.getInstance();
        final List<Tournament> tournaments = 
                userManager.getUserProfile().gameDetails.getTournaments();
        
        // With a null or empty list nothing happens, and the picker is never called.
        if (tournaments != null && tournaments.size() > 0) {
            if (tournaments.size() > 1) {
                // The adapter forwards the user's choice from this dialog to the picker.
                final TournamentSelectorDialog dialog = new TournamentSelectorDialog(
                        new TournamentSelectionAdapter(picker));
                fragment.openDialog(dialog, "TournamentSelector", null);
            }
            else {
                // A single tournament is picked directly, using the calling fragment.
                picker.onTournamentPicked(fragment, tournaments.get(0));
            }
        }
    }
    
    /**
     * <p>Create a new buddy challenge.</p>
     */
    public static <T extends Fragment & DialogHost> void createBuddiesChallenge(final T fragment, 
            final ArrayList<String> buddyIds) {
        // Builds a buddy request with no tournament and no match id, so launchTournament always
        // routes it through the tournament pick before dispatch.
        final TournamentGame request = new TournamentGame();
        request.matchType = TournamentGame.TournamentGameType.Buddies;
        request.playerUuids = buddyIds;
        request.tournament = null;
        request.matchId = null;
        launchTournament(fragment, request);
    }
    
    /**
     * <p>Join an existing challenge.</p>
     */
    public static <T extends Fragment & DialogHost> void joinChallenge(final T fragment, 
            final TournamentGame request) {
        // Joining needs the challenge's tournament; without it, the call only logs an error.
        if (request.tournament == null) {
            NPLog.e("Could not join a challenge without a valid tournament game. Abort!");
            return;
        }
        
        final Tournament tournament = request.tournament;
        final UserProfileManager userManager = UserProfileManager.getInstance();
        final List<Tournament> tournaments = 
                userManager.getUserProfile().gameDetails.getTournaments();
        boolean isSupportedTournament = false;
        if (tournaments != null) {
            // The tournament counts as supported only if one in the user's list has the same id.
            for (Tournament userTournament : tournaments) {
                if (userTournament.getId() == tournament.getId()) {
                    isSupportedTournament = true;
                    break;
                }
            }
        }
        
        if (isSupportedTournament) {
            TournamentLauncher.openTournamentLoader(fragment, request);
        } else {
            // The listener may supply its own message for the unsupported tournament, keyed by the
            // tournament's uuid.
            String message = Nextpeer.getNextpeerListener()
                    .onNotSupportsTournamentMessageWithId(tournament.getUuid());
            
            final Activity activity = fragment.getActivity();
            // A null or empty message falls back to the built-in string resource.
            if (TextUtils.isEmpty(message)) {
                message = StringResources.getString(activity.getResources(), 
                        R.string.np__string_service_challenges_alerts_game_mode_not_supported_msg_label_key);
            }
            
            DialogUtils.showAlert(activity, null, message, 0, 0, null, null);
        }
    }
    
    /**
     * Branch order matters here: a buddy request takes the buddy path even when its tournament is
     * in async mode, and only non-buddy requests are checked for async mode.
     */
    static <T extends Fragment & DialogHost> void dispatchTournament(final T fragment,
            final TournamentGame request) {
        if (request == null) {
            return;
        } else if (request.matchType == TournamentGame.TournamentGameType.Buddies) {
            //Create challenge asyn and open loading overlay when done.
            final FragmentActivity activity = fragment.getActivity();
            // Shown while the match is created; the buddy callback dismisses it on either outcome.
            // Its text is looked up only for a positive resource id, and is null otherwise.
            final ImmersiveProgressDialog progressDialog = DialogUtils.createProgressDialog(
                    activity, 
                    R.string.np__string_service_challenges_status_creating_label_key > 0 ? 
                            StringResources.getString(activity, 
                            R.string.np__string_service_challenges_status_creating_label_key) : 
                                null);
            
            final Tournament tournament = request.tournament;
            final MatchManager manager = MatchManager.getInstance();
            final ArrayList<String> ids = request.playerUuids;
            // The creation result flows through ChallengeResultListener into this callback, which
            // sets the match id and opens the loader.
            final ChallengeCallback listener = new BuddyChallengeCreateCallback<T>(progressDialog, request, fragment, activity);
            manager.createMatch(ids, tournament.getId(), new ChallengeResultListener(listener));
        } else if (request.tournament.getGameMode().equals(
                NPTournamentGameModeType.NPAsyncMode)) {
            
            final SessionManager manager = SessionManager.getInstance();
            // Signed-in users get the async match created at once. Others first see the async
            // challenge action dialog, and a positive answer there starts the same creation.
            if (manager.isSignedIn()) {
                startAsyncChallenge(fragment, request);
            } else {
                final ActionDialogs.ActionDialogCallback callback = new AsyncChallengeConfirmListener<T>(
                        fragment, request);
                final ActionDialogs.ActionDialogType type = ActionDialogs.ActionDialogType.ASYNC_CHALLENGE;
                ActionDialogs.show(type, fragment, callback);
            }
            
        } else {
            // Other game modes need no match created here and go straight to the loader with the
            // current request.
            TournamentLauncher.openTournamentLoader(fragment, request);
        }
    }
    
    /**
     * Creates a random match for the request's tournament id. RandomMatchResultListener unwraps
     * the match id, and AsyncChallengeCreateCallback stores it and opens the loader.
     */
    static <T extends Fragment & DialogHost> void startAsyncChallenge(
            final T fragment, final TournamentGame request) {
        //Create the async challenge and open the loading dialog when done.
        final Tournament tournament = request.tournament;
        final ChallengeCallback listener = new AsyncChallengeCreateCallback<T>(request, fragment);
        MatchManager.getInstance().createRandomMatch(tournament.getId(), 
                new RandomMatchResultListener(listener));
    }
    
    /**
     * Every launch path ends here, showing the loading dialog with the request packed into its
     * arguments bundle.
     */
    static <T extends Fragment & DialogHost> void openTournamentLoader(final T fragment, 
            final TournamentGame request) {
        //Post an event for buddy games.
        if (request.matchType == TournamentGame.TournamentGameType.Buddies) {
            // Buddy games also post a ProfileScreen event on the default event bus before the
            // loader opens.
            EventBus.getDefault().post(new ProfileScreen());
        }
        
        final TournamentLoadingDialog dialog = new TournamentLoadingDialog();
        dialog.setArguments(TournamentLoadingDialog.putTournamentGameInBundle(request, 
                new Bundle()));
        fragment.openDialog(dialog, "TournamentLoading", null);
    }

}
