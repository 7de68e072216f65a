/*
 * Tears a live connection down on the handler: clears the connected flag first, closes the socket,
 * interrupts the receiver thread, cancels the heartbeat timer and then notifies the listener. Does
 * nothing when not connected.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.open.NPLog;

import java.io.IOException;

final class DisconnectTask implements Runnable
{
    private final TcpConnection connection;
    
    DisconnectTask( final TcpConnection connection )
    {
        this.connection = connection;
    }

    @Override
    public final void run()
    {
        if ( connection.isConnected() )
        {
            // Clearing the flag first makes the receiver loop, heartbeats and queued sends stop
            // acting.
            connection.connected = false;

            // close the socket
            if ( connection.socket != null )
            {
                try
                {
                    connection.socket.close();                  
                }
                catch ( final IOException e )
                {
                    NPLog.e( "[TcpConnection] Failed to close socket due to " + e );
                }
            }
            
            // Cleared even if close failed, so the state reads as disconnected either way.
            connection.socket = null;
            
            if ( connection.receiverThread != null )
            {
                connection.receiverThread.interrupt();
                connection.receiverThread = null;
            }
            
            if ( connection.heartbeatTimer != null )
            {
                connection.heartbeatTimer.cancel();
                connection.heartbeatTimer = null;
            }
            
            if ( connection.listener != null )
            {
                connection.listener.onDisconnected();
            }
            
            NPLog.i( "[TcpConnection] Disconnected" );
        }
    }

}
