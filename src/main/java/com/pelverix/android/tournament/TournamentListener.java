package com.pelverix.android.tournament;

import com.pelverix.android.multiplayer.Player;

import java.util.List;

/**
 * Tournament events, called on the main thread. Subclasses override only what they need.
 */
public abstract class TournamentListener {

    public void onEncounterWebServicesError(Throwable error) {
    }

    public void onEncounterTablerError() {
    }

    public void onCurrentPlayerFinished() {
    }

    public void onReceiveTournamentPulse() {
    }

    public void onTournamentEnd() {
    }

    /**
     * The caller passes each listener its own copy of the list, so changing it leaves the
     * manager's players alone.
     */
    public void onEnterRoom(String roomName, List<Player> players) {
    }

    public void onReceivePlayerEnteredRoom(Player player) {
    }

    public void onReceivePlayerLeftRoom(Player player) {
    }

    /**
     * current already carries the status and score that previous had.
     */
    public void onReceivePlayerTypeUpdate(Player previous, Player current) {
    }

    public void onReceiveRoomLocked(int totalMillisecondsLeft) {
    }

    public void onReceiveRoomLockCanceled() {
    }

    /**
     * The argument is the room's random seed.
     */
    public void onTournamentStart(int seed) {
    }
}
