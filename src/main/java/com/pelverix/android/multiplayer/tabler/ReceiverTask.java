package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.multiplayer.ConnectionClosedException;
import com.pelverix.android.validation.ValidationException;
import com.pelverix.android.open.NPLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Body of the receiver thread, which reads a header, then its payload, validates it, unpacks it
 * and passes it to the listener. Every error except end of stream is reported and the loop goes on
 * while connected.
 */
final class ReceiverTask implements Runnable
{
    private final TcpConnection connection;
    
    // The byte[] array used for all message headers
    private byte[] header;
    
    ReceiverTask( final TcpConnection connection )
    {
        this.connection = connection;
        // The size must match the header SendTask writes. The same array holds every incoming
        // header.
        header = new byte[ 52 ];
    }

    @Override
    public final void run()
    {
        // A read timeout keeps what was read: the next pass goes on with the same message
        byte[] payload = null;
        int headerRead = 0;
        int payloadRead = 0;
        
        //
        // The thread runs as long as we are in a connected state
        //
        readloop:
        while ( connection.isConnected() )
        {
            try
            {
                //
                // Wait till we have read all data needed
                //
                while ( headerRead < header.length && connection.socket != null ) 
                {
                    // read may return fewer bytes than asked for, so the loop runs until the
                    // header is full.
                    final int newlyRead = connection.socket.getInputStream().read( header, headerRead, header.length - headerRead );
                    if ( newlyRead == -1 ) 
                    {
                        // we received a close of the connection so we tear down
                        throw new ConnectionClosedException();
                    }
                    headerRead += newlyRead;
                }
                
                //
                // Only get the next message if we are still connected
                //
                if ( connection.isConnected() )
                {
                    //
                    // Wrap the byte array into a message header
                    //
                    final MessageHeader messageHeader = new MessageHeader( header );
                    // A negative length would make new byte[] throw. Resetting headerRead makes
                    // the next pass read a new header.
                    if ( messageHeader.getPayloadLength() < 0 ) {
                        // Bad payload length..  so we throw an exception to signify this
                        headerRead = 0;
                        throw new ValidationException( "Bad payload length", messageHeader );
                    }
                    // payloadRead of 0 means a new message. After a timeout mid-payload it is
                    // nonzero and headerRead is still 52, so the same header and partly filled
                    // array are resumed.
                    if ( payloadRead == 0 ) {
                        payload = new byte[ messageHeader.getPayloadLength() ];
                    }
                    
                    //
                    // Read all the payload (if any)
                    //
                    while ( payloadRead < payload.length && connection.socket != null ) 
                    {
                        final int newBytesRead = connection.socket.getInputStream().read( payload, payloadRead, payload.length - payloadRead );
                        if ( newBytesRead == -1 ) 
                        {
                            // we received a close of the connection so we tear down
                            throw new ConnectionClosedException();
                        }
                        
                        payloadRead += newBytesRead;
                    }
                    // Reset before validation, so a message that fails validation or unpacking is
                    // still dropped and the next pass starts on a new header.
                    headerRead = 0;
                    payloadRead = 0;
                    
                    //
                    // If we receive an unknown message, we continue without visiting the validator
                    //
					if ( messageHeader.getMessageType() == null ) {
						// The payload has already been consumed, so the stream stays aligned on
						// the next header. The server sequence is not advanced.
						NPLog.v("[TcpConnection] Got unknown message " + messageHeader
								+ " with payload " + ByteArrayFormatter.format( payload ) );
						continue readloop;
					}
					//
					// Validate the incoming message
					//
					if ( messageHeader.getMagic() != -2090428841 ) {
						// Bad magic..  so we throw an exception to signify this
						throw new ValidationException( "Bad magic", messageHeader );
					} else if ( messageHeader.getProtocolVersion() != 2 ) {
						// Bad version..  so we throw an exception to signify this
						throw new ValidationException( "Bad version", messageHeader );
					} else if ( messageHeader.getMessageType() != MessageType.HeartBeat &&
							    messageHeader.getMessageType() != MessageType.RoomDetails &&
							    messageHeader.getMessageType() != MessageType.Error ) {
						// Validate the server sequence only for normal messages
						if ( messageHeader.getSequence() != connection.expectedServerSequence ) {
							// On mismatch the expected value is left unchanged.
							throw new ValidationException( "Bad server sequence expected to be " + connection.expectedServerSequence, messageHeader );
						} else {
							// After setSequence(0) the expected value is 1, so messages numbered
							// 1, 2, 3 are accepted. HeartBeat, RoomDetails and Error skip the
							// check and do not advance it.
							connection.expectedServerSequence += 1;
						}
					}
					
					// Unpack the message
					final Map<String, Object> messageData = MessagePacker.unpack( payload );
					final TcpMessage message = new TcpMessage( messageHeader.getMessageType(), messageData );
		                        
					// Invoke the listener with received message
					NPLog.v( "[TcpConnection] Received " + messageHeader + " | " + message );
					// Called on the receiver thread, not the handler thread.
					connection.listener.onMessageReceived( message );
                }
            }
            catch ( final SocketTimeoutException e )
            {
                NPLog.i( "[TcpConnection] received socket timeout" );
                // The partial header and payload counts are kept, so the next pass resumes the
                // same message.
                connection.listener.onReadTimeout();
            }
            catch ( final IOException e )
            {
                // Report it to the listener
                NPLog.i( "[TcpConnection] Read error occurred " + e );
                // Includes the error caused by DisconnectTask closing the socket. The loop then
                // ends because `connected` is false.
                connection.listener.onReadError();
                
            }
            catch ( final ValidationException e )
            {
                // The header failed validation
                connection.listener.onValidationError();
            }
            catch ( final PackingException e )
            {
                // Report it to the listener
                NPLog.i( "[TcpConnection] Failed to unpack a message " + e );
                connection.listener.onUnpackError();
            }
            catch ( final ConnectionClosedException e )
            {
                connection.listener.onDisconnected();
                // Only end of stream leaves the loop directly. Other errors leave it to the while
                // condition.
                break readloop;
            }
        }
        
        NPLog.v( "[TcpConnection] Listener thread finished" );
    }
}
