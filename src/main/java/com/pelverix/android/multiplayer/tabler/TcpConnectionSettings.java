package com.pelverix.android.multiplayer.tabler;

/**
 * The socket timings TcpConnection uses, all in milliseconds.
 */
interface TcpConnectionSettings
{
    /**
     * Each getter returns milliseconds; TablerTimeouts passes its values through unchanged.
     */
    int getConnectTimeout();

    int getReadTimeout();

    int getHeartbeatInterval();
}
