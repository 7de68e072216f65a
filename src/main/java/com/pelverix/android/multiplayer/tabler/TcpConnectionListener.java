package com.pelverix.android.multiplayer.tabler;

/**
 * Events of a TcpConnection. They come on the connection's handler thread, the receiver thread
 * and the heartbeat timer thread.
 */
interface TcpConnectionListener
{
    /**
     * Callbacks may run on any of the three threads above, so an implementation must not assume a
     * single thread.
     */
    void onConnected();

    void onConnectFailed();

    void onMessageReceived( TcpMessage message );

    void onReadTimeout();

    void onReadError();

    void onValidationError();

    void onUnpackError();

    void onDisconnected();

    void onSendError();
}
