/*
 * Each handler checks TournamentManager's state under its stateLock and updates the shared players
 * list and state there. It then tells a copy of the listeners outside the lock. onEnterRoom moves
 * Connecting to EnteredRoom, a lock moves to RoomLocked and its cancel back, a game start to
 * StartedTournament and results to FinishedTournament. A message that comes in a state its handler
 * does not accept is ignored. Two values carry over between messages: the seed from onRandomSeed
 * to onGameStarted, and a current player's finish from onPlayerState to the next onRoomPulse.
 */
package com.pelverix.android.tournament;

import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageListener;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerState;
import com.pelverix.android.multiplayer.SyncEventFireReason;
import com.pelverix.android.open.NPLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the tabler's messages to TournamentManager and tells its TournamentListeners. Runs on
 * the main looper (through the manager's MessageDispatcher). Messages that come once the manager
 * is disconnected are dropped.
 */
final class TournamentMessageListener implements MessageListener {

    /**
     * Its state, players, listeners and syncEventNames are read and written directly here. The
     * players list is only touched inside stateLock.
     */
    private final TournamentManager service;

    /**
     * The room's random seed, handed to onTournamentStart.
     */
    private int seed;

    /**
     * Set when a pulse first shows the current player done; told after the pulse.
     */
    private boolean currentPlayerFinished;

    TournamentMessageListener(TournamentManager service) {
        this.service = service;
    }

    /**
     * A copy, so that listeners may remove themselves while being told.
     */
    private List<TournamentListener> listeners() {
        List<TournamentListener> copy = new ArrayList<TournamentListener>();
        for (int i = 0; i < service.listeners.size(); i++) {
            copy.add(service.listeners.get(i));
        }
        return copy;
    }

    private Player findPlayer(String userId) {
        for (Player player : service.players) {
            // Matched by id. Null when no player in the list has that id.
            if (player.id.equals(userId)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public void onEnterRoom(String roomId, List<Player> players) {
        synchronized (service.stateLock) {
            // Only the first room entry of a connection counts. An entry in any other state is
            // ignored.
            if (service.state != TournamentState.Connecting) {
                return;
            }
            service.state = TournamentState.EnteredRoom;
            service.players.clear();
            // The list is replaced wholesale, and any finish flag from an earlier room is cleared.
            service.players.addAll(players);
            currentPlayerFinished = false;
        }
        for (TournamentListener listener : listeners()) {
            // Each listener gets its own copy, so changing it leaves the manager's list alone.
            listener.onEnterRoom(roomId, new ArrayList<Player>(players));
        }
    }

    @Override
    public void onPlayerEntered(Player player) {
        synchronized (service.stateLock) {
            // A player already known by id is dropped, so a repeated entry neither adds a
            // duplicate nor notifies.
            if (!service.isActive() || findPlayer(player.id) != null) {
                return;
            }
            service.players.add(player);
        }
        for (TournamentListener listener : listeners()) {
            listener.onReceivePlayerEnteredRoom(player);
        }
    }

    @Override
    public void onPlayerLeft(Player player) {
        Player known;
        synchronized (service.stateLock) {
            known = findPlayer(player.id);
            if (!service.isActive() || known == null) {
                return;
            }
            service.players.remove(known);
        }
        for (TournamentListener listener : listeners()) {
            // Listeners get the stored Player, which carries the status and score, not the
            // message's object.
            listener.onReceivePlayerLeftRoom(known);
        }
    }

    @Override
    public void onPlayerUpdated(Player player) {
        Player previous;
        synchronized (service.stateLock) {
            previous = findPlayer(player.id);
            if (!service.isActive() || previous == null) {
                return;
            }
            // The new object takes the finish report and score of the one it replaces, and its
            // place in the list.
            player.setStatus(previous.getFinishedReport(), previous.getScore());
            service.players.set(service.players.indexOf(previous), player);
        }
        for (TournamentListener listener : listeners()) {
            listener.onReceivePlayerTypeUpdate(previous, player);
        }
    }

    @Override
    public void onRoomLocked(int timeLeftMs) {
        synchronized (service.stateLock) {
            if (!service.isInRoom()) {
                return;
            }
            // Only the lock's cancel, below, returns the state to EnteredRoom.
            service.state = TournamentState.RoomLocked;
        }
        for (TournamentListener listener : listeners()) {
            listener.onReceiveRoomLocked(timeLeftMs);
        }
    }

    @Override
    public void onRoomLockCanceled() {
        synchronized (service.stateLock) {
            if (service.state != TournamentState.RoomLocked) {
                return;
            }
            service.state = TournamentState.EnteredRoom;
        }
        for (TournamentListener listener : listeners()) {
            listener.onReceiveRoomLockCanceled();
        }
    }

    @Override
    public void onRandomSeed(int seed) {
        // Only stored. It is handed out at game start, so a seed that arrives later is not told
        // for that start; until one arrives the value is 0.
        this.seed = seed;
    }

    @Override
    public void onGameStarted() {
        synchronized (service.stateLock) {
            if (!service.isInRoom()) {
                return;
            }
            service.state = TournamentState.StartedTournament;
        }
        for (TournamentListener listener : listeners()) {
            listener.onTournamentStart(seed);
        }
    }

    @Override
    public void onPlayerState(String userId, PlayerState state, Float score) {
        synchronized (service.stateLock) {
            Player player = findPlayer(userId);
            if (!service.isActive() || player == null) {
                return;
            }
            // Maps by constant name: the PlayerState name must exist in FinishedReport, or valueOf
            // throws IllegalArgumentException.
            player.setStatus(FinishedReport.valueOf(state.name()), score);
            // Any state other than NotStarted or InPlay counts as done. Listeners hear of it on
            // the next pulse, not here.
            if (player.isCurrentPlayer() && state != PlayerState.NotStarted && state != PlayerState.InPlay) {
                currentPlayerFinished = true;
            }
        }
    }

    @Override
    public void onRoomPulse() {
        if (!service.isActive()) {
            return;
        }
        // updatesStopped silences only the pulse event. The finish notice below still goes out.
        if (!service.updatesStopped) {
            for (TournamentListener listener : listeners()) {
                listener.onReceiveTournamentPulse();
            }
        }
        if (currentPlayerFinished) {
            // Cleared before telling, so one finish gives one notice.
            currentPlayerFinished = false;
            for (TournamentListener listener : listeners()) {
                listener.onCurrentPlayerFinished();
            }
        }
    }

    /**
     * No part of the SDK takes other players' data yet; it is only logged.
     */
    @Override
    public void onData(String userId, byte[] data) {
        NPLog.v("Received " + (data == null ? 0 : data.length) + " bytes from " + userId);
    }

    @Override
    public void onSyncEventFired(String eventName, SyncEventFireReason reason) {
        synchronized (service.stateLock) {
            // Drops the fired name from the manager's pending sync events.
            service.syncEventNames.remove(eventName);
        }
        NPLog.v("Sync event " + eventName + " fired: " + reason);
    }

    /**
     * The results come ranked; each keeps the status and score the pulses gave it.
     */
    @Override
    public void onGameFinished(List<Player> results) {
        synchronized (service.stateLock) {
            if (!service.isActive()) {
                return;
            }
            for (Player result : results) {
                Player known = findPlayer(result.id);
                if (known != null) {
                    // A result with a known player takes that player's status and score. A result
                    // with no match keeps its own.
                    result.setStatus(known.getFinishedReport(), known.getScore());
                }
            }
            service.players.clear();
            service.players.addAll(results);
            // From here onDisconnected leaves these results in place.
            service.state = TournamentState.FinishedTournament;
        }
        for (TournamentListener listener : listeners()) {
            listener.onTournamentEnd();
        }
    }

    @Override
    public void onTablerError() {
        // Errors after the manager has disconnected are not passed on.
        if (service.state == TournamentState.Disconnected) {
            return;
        }
        for (TournamentListener listener : listeners()) {
            listener.onEncounterTablerError();
        }
    }

    /**
     * The server closed the connection, or it could not be made. After the tournament finished
     * the results stay; otherwise the manager disconnects and the listeners hear of the error.
     */
    @Override
    public void onDisconnected() {
        if (service.state == TournamentState.Disconnected || service.state == TournamentState.FinishedTournament) {
            return;
        }
        // The manager is disconnected before the listeners are told, so they already see it
        // disconnected.
        service.disconnect();
        for (TournamentListener listener : listeners()) {
            listener.onEncounterTablerError();
        }
    }
}
