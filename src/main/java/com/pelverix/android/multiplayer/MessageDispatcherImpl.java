/*
 * Hands every listener event to another thread by wrapping it in a Runnable posted to the given
 * Handler, so the listener runs on that handler's looper and not on the caller's thread. Events
 * keep the order in which they were posted, because a Handler runs plain posts first in, first
 * out. Nothing is copied: the listener gets the same lists, players and byte arrays the caller
 * passed, so callers must not change them afterwards. stop and shutdown only clear what is still
 * queued.
 */
package com.pelverix.android.multiplayer;

import android.os.Handler;

import java.util.List;

/**
 * Posts each event to the handler, which calls the listener on the handler's looper (the main one
 * for TournamentManager), in the order the events came.
 */
public final class MessageDispatcherImpl implements MessageDispatcher {

    /**
     * Called only from the posted Runnables, never directly on the posting thread.
     */
    private final MessageListener listener;
    /**
     * Supplied by the caller, which also owns its looper and that looper's lifetime.
     */
    private final Handler handler;

    public MessageDispatcherImpl(final MessageListener listener, final Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final void stop() {
        // A null token removes every callback and message posted through this Handler instance
        // that has not run yet. An event already running finishes, and events posted after stop
        // are queued again as usual.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler's looper belongs to the caller, so there is nothing more to release.
     */
    @Override
    public final void shutdown() {
        stop();
    }

    @Override
    public final void onEnterRoom(final String roomId, final List<Player> players) {
        // The arguments are captured as final locals, so the listener gets the values as they were
        // at post time; the same pattern repeats for each event below.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoom(roomId, players);
            }
        });
    }

    @Override
    public final void onPlayerEntered(final Player player) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayerEntered(player);
            }
        });
    }

    @Override
    public final void onPlayerLeft(final Player player) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayerLeft(player);
            }
        });
    }

    @Override
    public final void onPlayerUpdated(final Player player) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayerUpdated(player);
            }
        });
    }

    @Override
    public final void onRoomLocked(final int timeLeftMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoomLocked(timeLeftMs);
            }
        });
    }

    @Override
    public final void onRoomLockCanceled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoomLockCanceled();
            }
        });
    }

    @Override
    public final void onRandomSeed(final int seed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRandomSeed(seed);
            }
        });
    }

    @Override
    public final void onGameStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGameStarted();
            }
        });
    }

    @Override
    public final void onPlayerState(final String userId, final PlayerState state, final Float score) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Entry events and the closing onRoomPulse go through the same queue, so the
                // listener gets all of a pulse's entries before onRoomPulse.
                listener.onPlayerState(userId, state, score);
            }
        });
    }

    @Override
    public final void onRoomPulse() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoomPulse();
            }
        });
    }

    @Override
    public final void onData(final String userId, final byte[] data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onData(userId, data);
            }
        });
    }

    @Override
    public final void onSyncEventFired(final String eventName, final SyncEventFireReason reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSyncEventFired(eventName, reason);
            }
        });
    }

    @Override
    public final void onGameFinished(final List<Player> results) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGameFinished(results);
            }
        });
    }

    @Override
    public final void onTablerError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTablerError();
            }
        });
    }

    /**
     * Like every other event, a disconnect that is queued but has not run yet is dropped by stop.
     */
    @Override
    public final void onDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDisconnected();
            }
        });
    }
}
