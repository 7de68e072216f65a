/*
 * Turns one message into bytes on the handler thread: packs the payload map, fills a fresh 52-byte
 * header, assigns the client sequence, signs, then writes header and payload back to back on the
 * socket. A pack or sign failure reports onSendError and drops the message, with no retry.
 * Sequences are taken when each task runs, so they follow the order in which the handler runs the
 * posted sends.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.open.NPLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

final class SendTask implements Runnable
{
    private final TcpMessage message;
    private final TcpConnection connection;
    
    SendTask( final TcpConnection connection, final TcpMessage message )
    {
        this.connection = connection;
        this.message = message;
    }

    @Override
    public final void run()
    {
        if ( connection.connected )
        {
            ByteBuffer dataBuffer;
            
            try
            {
                dataBuffer = MessagePacker.pack( this.message.getData() );
            }
            catch ( final PackingException e )
            {
                NPLog.i( "Failed to serialize message due to " + e );
                connection.listener.onSendError();
                return;
            }
            
            // fixed size header
            final MessageHeader header = new MessageHeader( new byte[ 52 ] );
            header.writeMagic();
            header.setMessageType( message.getType() );
            header.setProtocolVersion();
            header.setPayloadLength( dataBuffer.limit() );
            // Connect and HeartBeat always carry 0 and use up no number; every other type takes
            // the current client sequence and then increments it, so after setSequence(0) the
            // first data message goes out as 0 and the next as 1.
            final int sequence = (( header.getMessageType() == MessageType.Connect || header.getMessageType() == MessageType.HeartBeat ) ? 0 : connection.expectedClientSequence++ );
            header.setSequence( sequence );
            
            // now sign it and write it out
            try
            {
                // Signs the sequence read back from the header together with the packed payload
                // array, so this must come after setSequence.
                header.setHmac( connection.signer.sign( header.getSequence(), dataBuffer.array() ) );
            }
            catch ( InvalidKeyException e )
            {
                NPLog.e( "[TcpConnection] NPTablerConnection - signing failed with exception: " + e );
                connection.listener.onSendError();
                return;
            }
            catch ( NoSuchAlgorithmException e )
            {
                NPLog.e( "[TcpConnection] NPTablerConnection - signing failed with exception with exception: " + e );
                connection.listener.onSendError();
                return;
            }
            
            NPLog.v( "[TcpConnection] Sending message " + header + " mess:" + this.message );
            try
            {
                // Writes the header first, then the payload, each as its whole backing array.
                if ( connection.connected )
                {
                    connection.writeBuffer( header.getBuffer() );
                    connection.writeBuffer( dataBuffer );
                }
            }
            catch ( final IOException e )
            {
                // A write failure is reported only while still connected.
                if ( connection.connected )
                {
                    NPLog.i( "Failed to to write due to " + e );
                    connection.listener.onSendError();
                }
            }
        }
    }
}
