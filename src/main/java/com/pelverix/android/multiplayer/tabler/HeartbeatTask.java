/*
 * Timer task that, while connected, queues a HeartBeat message with an empty map through send();
 * the send task always gives it sequence 0.
 */
package com.pelverix.android.multiplayer.tabler;

import java.util.HashMap;
import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
    private final TcpConnection connection;
    
    HeartbeatTask( final TcpConnection connection )
    {
        this.connection = connection;
    }

    @Override
    public final void run() {
        if ( connection.isConnected() )
        {
            connection.send( new TcpMessage( MessageType.HeartBeat, new HashMap<String, Object>() ) );
        }
    }

}
