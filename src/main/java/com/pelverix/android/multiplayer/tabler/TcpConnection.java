package com.pelverix.android.multiplayer.tabler;

import android.os.Handler;

import com.pelverix.android.open.NPLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Timer;

/**
 * State shared by the handler thread (connect, send and disconnect tasks), the receiver thread and
 * the heartbeat timer thread. The public methods only post tasks, so those tasks run one at a time
 * in posting order.
 */
final class TcpConnection
{
	// Set of volatile primitives to ensure correct values if assigned in the running thread.
	volatile InetSocketAddress remoteAddress;
	volatile Socket socket;
	volatile boolean connected = false;
	volatile int expectedClientSequence = 0;
	volatile int expectedServerSequence = 0;
	volatile Thread receiverThread;
	volatile Timer heartbeatTimer;
	
	final TcpConnectionListener listener;
	final MessageSigner signer;
	final TcpConnectionSettings settings;
	
	private final Handler handler;

	public TcpConnection( final TcpConnectionSettings settings, final MessageSigner signer, final TcpConnectionListener listener, final Handler handler )
	{
		this.listener = listener;
		this.signer = signer;
		this.handler = handler;
		this.settings = settings;
	}

	/**
	 * Write the given buffer out on the outputstream.
	 * 
	 * Note the buffer is rewinded before writing.
	 * 
	 * @param buffer the buffer to write
	 * @throws IOException if writing to the socket fails
	 */
	void writeBuffer( final ByteBuffer buffer ) throws IOException {
		if ( buffer != null ) {
			// The whole backing array is written whatever the position or limit, so the array must
			// hold exactly the bytes to send.
			buffer.rewind();
			// A local copy, so DisconnectTask nulling the field between the check and the write
			// cannot cause a NullPointerException.
			final Socket socket = this.socket;
			if ( socket != null ) {
				socket.getOutputStream().write( buffer.array() );
			}
		}
	}

	public final void disconnect() {
		// Posts only if connected at call time. DisconnectTask checks again when it runs.
		if ( connected ) {
		    handler.post( new DisconnectTask( this ) );
		}
	}
	
	public final void setSequence( final int sequence )
	{
	    // For example, setSequence(0) makes the server expected 1 and the next client sequence 0.
	    expectedServerSequence = sequence + 1;
	    expectedClientSequence = sequence;
	}

	/**
	 * Stages a message that is to be sent. Does not happen immediately
	 * (execution is posted to handler)
	 */
	public final void send( final TcpMessage message )
	{
	    // A null message is logged and dropped.
	    if ( message == null )
	    {
	        NPLog.e( "[TcpConnection] Sending null messages is bad!!" );
	    }
	    else if ( !handler.post( new SendTask( this, message ) ) )
	    {
	        NPLog.e( "[TcpConnection] Failed to request sending of " + message );
	    }
	}
	
	public final synchronized void connect( final String host, final int port )
	{
	    // post returns false when the handler's looper is exiting. The connect is then never
	    // attempted.
	    if ( !handler.post( new ConnectTask( this, host, port ) ) )
	    {
	        NPLog.e( "Failed to request to connect to " + host + ":" + port );
	    }
	}
	
	public final boolean isConnected()
	{
	    return connected;
	}
	
	public final InetSocketAddress getRemoteAddress()
	{
	    return remoteAddress;
	}

	@Override
	public final String toString() {
		return "NPTablerTCPConnection [ " + signer + ", _listener=" + listener + "]";
	}

}
