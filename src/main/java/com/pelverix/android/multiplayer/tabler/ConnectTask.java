/*
 * Opens the TCP socket for a connection on the handler it was posted to, then brings the session
 * up in order: reset sequences, set connected, start the receiver thread, schedule heartbeats,
 * notify the listener. It writes its results straight into the shared connection fields. A failed
 * connect clears those fields back to null and fires only onConnectFailed.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.open.NPLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;

final class ConnectTask implements Runnable
{
    private final String host;
    private final int port;
    private final TcpConnection connection;
    
    ConnectTask( final TcpConnection connection, final String host, final int port )
    {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }
    
    @Override
    public final void run()
    {
        // check if we are connected and return
        if ( !connection.isConnected() )
        {
            // A fresh Socket is made per attempt; an already connected connection is left as it is
            // and the listener is not called.
            connection.socket = new Socket();

            // The read timeout is set before connecting so that reads on the receiver thread end
            // in SocketTimeoutException instead of blocking forever.
            try
            {
                // prepare socket and connect
                connection.socket.setSoTimeout( connection.settings.getReadTimeout() );
                connection.remoteAddress = new InetSocketAddress( host, port );
                connection.socket.connect( connection.remoteAddress, connection.settings.getConnectTimeout() );               
            }
            catch ( final IOException e )
            {
                NPLog.e( "[TcpConnection] Failed to connect to tabler at " + host + ":" + port + " due to " + e );
                
                connection.listener.onConnectFailed();
                
                connection.remoteAddress = null;
                connection.socket = null;
                return;
            }
            
            // Sets the client sequence to 0 and the expected server sequence to 1 before the
            // receiver thread starts checking sequences.
            connection.setSequence( 0 );
            // Must be true before the receiver and heartbeat start, since both act only while
            // isConnected() holds.
            connection.connected = true;
            
            // start the receiving thread
            connection.receiverThread = new Thread( new ReceiverTask( connection ), "NPDataReceiver" );
            connection.receiverThread.start();
            
            // schedule the heartbeat
            connection.heartbeatTimer = new Timer();
            // The first heartbeat goes out at once (delay 0), then one every heartbeat interval.
            connection.heartbeatTimer.schedule( new HeartbeatTask( connection ), 0, connection.settings.getHeartbeatInterval() );
            
            connection.listener.onConnected();
            NPLog.i( "[TcpConnection] Connected to " + host + ":" + port + " from " + connection.socket.getLocalAddress() );
        }
    }
}
