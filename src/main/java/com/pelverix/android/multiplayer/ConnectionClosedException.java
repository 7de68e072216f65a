package com.pelverix.android.multiplayer;

/**
 * The tabler closed the connection (end of stream).
 */
public final class ConnectionClosedException extends Exception {

    /**
     * The message is fixed, and there is no cause to wrap.
     */
    public ConnectionClosedException() {
        super("Connection closed by the server");
    }
}
