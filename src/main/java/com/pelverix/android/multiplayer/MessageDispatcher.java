package com.pelverix.android.multiplayer;

/**
 * Passes controller events on to a MessageListener on another thread. stop drops the events not
 * delivered yet; shutdown also releases what the dispatcher owns.
 */
public interface MessageDispatcher extends MessageListener {

    void stop();

    /**
     * Covers what stop does, so it needs no stop call before it.
     */
    void shutdown();
}
