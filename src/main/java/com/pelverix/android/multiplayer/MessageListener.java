package com.pelverix.android.multiplayer;

import java.util.List;

/**
 * What the tabler tells a room member. TablerController produces these on its own threads; the
 * MessageDispatcher hands them to the listener on its handler's thread.
 */
public interface MessageListener {

    /**
     * players may include the current player; Player.isHidden tells it apart.
     */
    void onEnterRoom(String roomId, List<Player> players);

    void onPlayerEntered(Player player);

    void onPlayerLeft(Player player);

    void onPlayerUpdated(Player player);

    void onRoomLocked(int timeLeftMs);

    void onRoomLockCanceled();

    void onRandomSeed(int seed);

    void onGameStarted();

    /**
     * One entry of a room pulse; onRoomPulse follows the last entry.
     */
    void onPlayerState(String userId, PlayerState state, Float score);

    void onRoomPulse();

    /**
     * userId is the sender's, as sendData fills it in.
     */
    void onData(String userId, byte[] data);

    void onSyncEventFired(String eventName, SyncEventFireReason reason);

    void onGameFinished(List<Player> results);

    /**
     * Called for a tabler Error message, an invalid message, and unpack, validation or send
     * failures. No error code is passed.
     */
    void onTablerError();

    /**
     * The connection ended without a local close (server closed it, or it could not connect).
     */
    void onDisconnected();
}
