/*
 * Singleton that tracks one tournament session at a time. connect stores the request, disconnects
 * any earlier session, enters Connecting and asks the web service to join either a given match or
 * a random room; TournamentConnectCallback then opens a TablerController. Scores, data sends, sync
 * events, recording commands and finish reports reach that controller only while the state is
 * StartedTournament. Fields are written under stateLock, while state is volatile so the is* checks
 * can read it without the lock. initialize must run before getInstance.
 */
package com.pelverix.android.tournament;

import android.os.Handler;
import android.os.Looper;

import com.pelverix.android.common.ListenerList;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageDispatcher;
import com.pelverix.android.multiplayer.MessageDispatcherImpl;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.multiplayer.tabler.RecordingCommand;
import com.pelverix.android.multiplayer.tabler.TablerController;
import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.RequestHandle;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public final class TournamentManager {

    /**
     * Created by initialize; until then getInstance logs an error and returns null.
     */
    private static TournamentManager instance = null;

    /**
     * Last data passed to connect; disconnect keeps it, so getConnectData still returns it
     * afterwards.
     */
    private TournamentGame connectData;

    Integer matchId;
    Integer pendingMatchId;
    /**
     * Handle of the in-flight connect request; disconnect cancels it, and the connect callback
     * nulls it once a reply arrives.
     */
    RequestHandle connection;
    final Object stateLock = new Object();
    /**
     * Volatile so the unlocked reads in the is* checks and in disconnect's first test see the
     * latest value; every write shown here happens under stateLock.
     */
    volatile TournamentState state;
    /**
     * Guarded by stateLock; readers get a copy through getPlayers.
     */
    final ArrayList<Player> players = new ArrayList<Player>();
    /**
     * Created by the connect callback; disconnect closes it, but the reference itself stays set.
     */
    TablerController controller;
    volatile ListenerList<TournamentListener> listeners = new ListenerList<>();

    /**
     * Recording command last requested for each player, keyed by uuid; a missing entry reads as
     * NotSet, and disconnect clears the table.
     */
    private final Hashtable<String, RecordingState> recordingStates = new Hashtable<>();

    /**
     * Currently registered, untriggered events
     */
    final Set<String> syncEventNames = new HashSet<>();

    /**
     * Handles the connect responses.
     */
    private final ApiCallback connectCallback;

    /**
     * Dispatches messages through a main looper handler
     */
    final MessageDispatcher messageDispatcher;

    /**
     * Tournament of the current session; set by connect and nulled by disconnect or by a connect
     * failure.
     */
    Tournament tournament;

    /**
     * Set by stopUpdates: pulses are no longer passed to the listeners until the next connect.
     */
    volatile boolean updatesStopped;

    /**
     * Check-then-create with no lock; later calls keep the first instance.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new TournamentManager();
        }
    }

    private TournamentManager() {
        connectCallback = new TournamentConnectCallback(this);
        // Starts Disconnected, so the disconnect call inside the first connect does nothing.
        state = TournamentState.Disconnected;

        // The same dispatcher is handed to every TablerController that this manager creates.
        messageDispatcher = new MessageDispatcherImpl(new TournamentMessageListener(this), new Handler(Looper.getMainLooper()));
    }

    private void setRecordingState(final String playerUuid, final RecordingState state) {
        this.recordingStates.put(playerUuid, state);
    }

    public static TournamentManager getInstance() {
        if (instance == null) {
            // This only logs, so callers still get null if initialize has not run.
            NPLog.sendErrorToConsoleInAnyCase("Tried to access " + TournamentManager.class.getSimpleName() + " without initialize it first");
        }
        return instance;
    }

    private RecordingState getRecordingState(final String playerUuid) {
        return !this.recordingStates.containsKey(playerUuid) ? RecordingState.NotSet : this.recordingStates.get(playerUuid);
    }

    /**
     * Return true if the player with playerUuid is a ghost player.
     */
    private boolean isGhostPlayer(String playerUuid) {
        if (playerUuid != null) {
            for (Player p : getPlayers()) {
                // Uuids match case-insensitively, and the first match decides; a match that is not
                // a ghost returns false without scanning further.
                if (p.id.equalsIgnoreCase(playerUuid)) {
                    return p.getType() == PlayerType.Ghost;
                }
            }
        }
        return false;
    }

    public final Player getPlayer(String uuid) {
        Player retVal = null;

        // Check the given UUID against all players uuid, on a copy taken under the lock
        for (Player player : getPlayers()) {
            // Unlike isGhostPlayer, this match is case-sensitive; e.g. "AB" does not find a player
            // whose id is "ab".
            if (player.id.compareTo(uuid) == 0) {
                retVal = player;
                break;
            }
        }

        return retVal;
    }

    public final void updateScore(final float score) {
        synchronized (this.stateLock) {
            // The controller exists only after a successful connect, so each forwarding method
            // checks isStarted under stateLock before using it; calls made in any other state are
            // logged and dropped.
            if (!this.isStarted()) {
                NPLog.e("Score update outside of an active tournament, call will be ignored, state is " + state);
                return;
            }
            this.controller.updateScore(score);
        }
    }

    public final void recordFloat(final float record, final String playerUuid) {
        // Recording calls apply only to ghost players; for any other uuid, including null or
        // unknown ones, the call is silently ignored.
        if (isGhostPlayer(playerUuid)) {
            synchronized (this.stateLock) {
                if (!this.isStarted()) {
                    NPLog.e("Recording control called outside of an active tournament, call will be ignored, state is " + state);
                    return;
                }
                this.controller.recordFloat(record, playerUuid);
            }
        }
    }

    public final void recordInt(final int record, final String playerUuid) {
        // Same ghost and started checks as recordFloat.
        if (isGhostPlayer(playerUuid)) {
            synchronized (this.stateLock) {
                if (!this.isStarted()) {
                    NPLog.e(", state is " + state);
                    return;
                }
                this.controller.recordInt(record, playerUuid);
            }
        }
    }

    public final void reportFinished(final FinishedReport finishedReport) {
        synchronized (this.stateLock) {
            // Checked before isStarted so that a second report gets its own message.
            // ReportedFinish is not StartedTournament, so later score, send and recording calls
            // are refused too.
            if (this.state == TournamentState.ReportedFinish) {
                NPLog.e("The game already reported game over. This call will be ignored");
                return;
            }

            if (!this.isStarted()) {
                NPLog.e("Finished playing report outside of an active tournament, call will be ignored, state is " + state);
                return;
            }

            // Indicate that the round is ending.
            this.state = TournamentState.ReportedFinish;
            // Sent while the lock is still held, so no other call can run between the state change
            // and the report.
            this.controller.reportFinished(finishedReport);
        }
    }

    public final void connect(TournamentGame connectData) {
        // Save the connect data for later use
        this.connectData = connectData;

        // Grab the connect data
        Tournament tournament = this.connectData.tournament;
        Integer matchId = this.connectData.matchId;

        // Disconnect from any ongoing tournament
        disconnect();

        // Try to connect to the given matchId (may be null - random tournament)!
        synchronized (this.stateLock) {
            // Set before the request is sent, so the callback, which acts only in Connecting,
            // handles this attempt; if a later disconnect moves the state away, the reply is
            // ignored.
            this.state = TournamentState.Connecting;
            this.updatesStopped = false;
            this.tournament = tournament;
            this.matchId = matchId;

            if (this.matchId != null) {
                NPLog.v("Connecting to a match " + matchId);
                // The handle is stored so that disconnect can cancel the request; both kinds of
                // request report to the same connectCallback.
                this.connection = WebServiceProvider.getInstance().connectToMatch(matchId, this.tournament.getId(), this.connectCallback);
            } else {
                NPLog.v("Connecting to a random tournament");
                this.connection = WebServiceProvider.getInstance().connectToRoom(this.tournament.getId(), this.connectCallback);
            }
        }
    }

    public final void addListener(final TournamentListener listener) {
        this.listeners.add(listener);
    }

    public final void registerSyncEvent(final String eventName, final int timeoutMs) {
        synchronized (stateLock) {
            if (!this.isStarted()) {
                NPLog.e("Register to sync event called outside of an active tournament, call will be ignored, state is " + state);
                return;
            }

            // A name that is already in the set is refused, so each untriggered event is
            // registered with the controller only once.
            if (this.syncEventNames.contains(eventName)) {
                NPLog.e("There is already an untriggered event with the name {" + eventName + "}. Avoid double registration");
                return;
            }

            this.syncEventNames.add(eventName);
            controller.registerSyncEvent(eventName, timeoutMs);
        }
    }

    public final void sendData(final byte[] data) {
        synchronized (this.stateLock) {
            if (!this.isStarted()) {
                NPLog.e("Send data called outside of an active tournament, call will be ignored, state is " + state);
                return;
            }
            this.controller.sendData(data);
        }
    }

    public final void recordIntUnreliable(int record, String playerUuid) {
        // Same ghost and started checks as recordFloat, on the controller's unreliable path.
        if (isGhostPlayer(playerUuid)) {
            synchronized (this.stateLock) {
                if (!this.isStarted()) {
                    NPLog.e("Recording control called outside of an active tournament, call will be ignored, state is " + state);
                    return;
                }
                this.controller.recordIntUnreliable(record, playerUuid);
            }
        }
    }

    public final void removeListener(final TournamentListener listener) {
        this.listeners.remove(listener);
    }

    public final void pauseRecording(final String playerUuid) {
        if (isGhostPlayer(playerUuid)) {
            // The state is tested once without the lock as a quick exit, then again under
            // stateLock so that two threads cannot both pass and send the same command.
            if (getRecordingState(playerUuid) == RecordingState.Stop) {
                NPLog.d("Deny Request Recording Control - Already asked to stop the recording, can't pause");
                return;
            }

            if (getRecordingState(playerUuid) == RecordingState.Pause) {
                NPLog.d("Deny Request Recording Control - Already asked to pause the recording");
                return;
            }

            synchronized (this.stateLock) {
                if (getRecordingState(playerUuid) == RecordingState.Stop) {
                    NPLog.d("Deny Request Recording Control - Already asked to stop the recording, can't pause");
                    return;
                } else if (getRecordingState(playerUuid) == RecordingState.Pause) {
                    NPLog.d("Deny Request Recording Control - Already asked to pause the recording");
                    return;
                } else {
                    // The requested state is stored before the isStarted check, so a pause asked
                    // for outside a started session is still remembered and blocks a repeat.
                    setRecordingState(playerUuid, RecordingState.Pause);
                }

                if (!this.isStarted()) {
                    NPLog.e("Recording control called outside of an active tournament, call will be ignored, state is " + state);
                    return;
                }
                this.controller.controlRecording(playerUuid, RecordingCommand.Pause);
            }
        }
    }

    public final void sendUnreliableData(final byte[] data) {
        synchronized (this.stateLock) {
            if (!this.isStarted()) {
                NPLog.e("Unreliable send data called outside of an active tournament, call will be ignored, state is " + state);
                return;
            }
            this.controller.sendUnreliableData(data);
        }
    }

    public final Tournament getTournament() {
        return this.tournament;
    }

    public final void resumeRecording(final String playerUuid) {
        if (isGhostPlayer(playerUuid)) {
            // Resume is allowed only from Pause; NotSet, Resume and Stop are all refused.
            if (getRecordingState(playerUuid) != RecordingState.Pause) {
                NPLog.d("Deny Request Recording Control - Cannot resume recording that was not paused");
                return;
            }

            if (getRecordingState(playerUuid) == RecordingState.Resume) {
                NPLog.d("Deny Request Recording Control - Already asked to resume the recording");
                return;
            }

            synchronized (this.stateLock) {
                if (getRecordingState(playerUuid) != RecordingState.Pause) {
                    NPLog.d("Deny Request Recording Control - Cannot resume recording that was not paused");
                    return;
                } else {
                    setRecordingState(playerUuid, RecordingState.Resume);
                }

                if (!this.isStarted()) {
                    NPLog.e("Recording control called outside of an active tournament, call will be ignored, state is " + state);
                    return;
                }
                // Resuming maps to the Play recording command.
                this.controller.controlRecording(playerUuid, RecordingCommand.Play);
            }
        }
    }

    public final TournamentGame getConnectData() {
        return this.connectData;
    }

    public final void stopRecording(final String playerUuid) {
        if (isGhostPlayer(playerUuid)) {
            // Stop is final: once stored, pause, resume and stop requests for that uuid are all
            // refused until disconnect clears recordingStates.
            if (getRecordingState(playerUuid) == RecordingState.Stop) {
                NPLog.d("Deny Request Recording Control - Already asked to stop the recording");
                return;
            }

            synchronized (this.stateLock) {
                if (getRecordingState(playerUuid) == RecordingState.Stop) {
                    NPLog.d("Deny Request Recording Control - Already asked to stop the recording");
                    return;
                } else {
                    setRecordingState(playerUuid, RecordingState.Stop);
                }

                if (!this.isStarted()) {
                    NPLog.e("Recording control called outside of an active tournament, call will be ignored, state is " + state);
                    return;
                }
                this.controller.controlRecording(playerUuid, RecordingCommand.Stop);
            }
        }
    }

    public final void disconnect() {
        // The unlocked check skips the lock when already disconnected, and the second check under
        // the lock covers a disconnect running at the same time.
        if (this.state != TournamentState.Disconnected) {
            synchronized (this.stateLock) {
                if (this.state != TournamentState.Disconnected) {
                    // Clean up anything relating to the game mode.
                    this.state = TournamentState.Disconnected;

                    // Clear all recording state
                    recordingStates.clear();

                    NPLog.v("NPTournamentService: disconnecting");
                    if (this.connection != null) {
                        // Cancels a connect that is still waiting for its reply; with the state
                        // already Disconnected, a reply that still arrives is ignored by the
                        // callback.
                        this.connection.cancel();
                        this.connection = null;
                    }

                    if (controller != null) {
                        controller.close();
                    }

                    this.matchId = null;
                    this.tournament = null;
                    this.pendingMatchId = null;

                    // Listeners and sync event names are left as they are; only the session's own
                    // data is reset here.
                    this.players.clear();

                    NPLog.i("NPTournamentService - disconnected from current room");
                }
            }
        }
    }

    public final boolean isInRoom() {
        // With StartedTournament and the two finished states, these room states make up isActive,
        // so Connecting and Disconnected count as inactive.
        return this.state == TournamentState.EnteredRoom || this.state == TournamentState.RoomLocked;
    }

    public final boolean isStarted() {
        return this.state == TournamentState.StartedTournament;
    }

    public final boolean isFinished() {
        // ReportedFinish counts as finished, so after reportFinished isStarted is false and the
        // forwarding calls stop.
        return this.state == TournamentState.FinishedTournament || this.state == TournamentState.ReportedFinish;
    }

    public final boolean isActive() {
        return this.isInRoom() || this.isStarted() || this.isFinished();
    }

    public final List<Player> getPlayers() {
        // Return a new list from the data
        synchronized (this.stateLock) {
            // Copied under stateLock so callers can iterate without the lock while the shared list
            // changes.
            return new ArrayList<>(players);
        }
    }

    /**
     * The players by score, best first; players without a score come last.
     */
    public final List<Player> getRankedPlayers() {
        List<Player> ranked = getPlayers();
        Collections.sort(ranked, new Comparator<Player>() {
            @Override
            public int compare(Player a, Player b) {
                // Nulls sort last, and two nulls compare equal; e.g. scores 3, null, 7 sort as 7,
                // 3, null, and since Collections.sort is stable, tied players keep their order.
                if (a.getScore() == null || b.getScore() == null) {
                    return a.getScore() == null ? (b.getScore() == null ? 0 : 1) : -1;
                }
                // Arguments are swapped so that higher scores come first.
                return Float.compare(b.getScore(), a.getScore());
            }
        });
        return ranked;
    }

    public final List<Player> getResults() {
        // Same result as getRankedPlayers: a new sorted copy on each call.
        return getRankedPlayers();
    }

    public final void stopUpdates() {
        // This only sets the flag and the session stays connected; the next connect clears it.
        this.updatesStopped = true;
    }

    public final boolean isInProgress() {
        // The same test as isStarted.
        return isStarted();
    }

    public final boolean isRunning() {
        // The same test as isStarted.
        return isStarted();
    }
}
