package com.pelverix.android.multiplayer.tabler;

/**
 * The tabler connection settings from the user profile ("tabler": connection timeout, read
 * timeout, heartbeat interval), in milliseconds.
 */
public final class TablerTimeouts implements TcpConnectionSettings
{
    private final int connectTimeout;
    private final int readTimeout;
    private final int heartbeatInterval;

    /**
     * Values are stored as given, with no range check; each is in milliseconds as
     * TcpConnectionSettings requires.
     */
    public TablerTimeouts( final int connectTimeout, final int readTimeout, final int heartbeatInterval )
    {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.heartbeatInterval = heartbeatInterval;
    }

    @Override
    public final int getConnectTimeout()
    {
        return connectTimeout;
    }

    @Override
    public final int getReadTimeout()
    {
        return readTimeout;
    }

    @Override
    public final int getHeartbeatInterval()
    {
        return heartbeatInterval;
    }
}
