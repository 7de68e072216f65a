package com.pelverix.android.multiplayer.tabler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs outgoing messages: HmacSHA256 over the sequence (4 bytes, big-endian) and the payload,
 * keyed by the session token. The 32-byte digest fills the header's HMAC field.
 */
final class MessageSigner
{
    private final byte[] key;

    MessageSigner( final String sessionToken )
    {
        this.key = sessionToken == null ? new byte[ 0 ] : sessionToken.getBytes( StandardCharsets.UTF_8 );
    }

    byte[] sign( final int sequence, final byte[] payload ) throws InvalidKeyException, NoSuchAlgorithmException
    {
        // Checked here because SecretKeySpec throws IllegalArgumentException for an empty key.
        if ( key.length == 0 )
        {
            throw new InvalidKeyException( "No session token to sign with" );
        }
        // Mac is not thread-safe, so each call uses a new one and sign shares no state between
        // calls.
        final Mac mac = Mac.getInstance( "HmacSHA256" );
        mac.init( new SecretKeySpec( key, "HmacSHA256" ) );
        // The sequence comes first as 4 big-endian bytes: 1 becomes 00 00 00 01.
        mac.update( ByteBuffer.allocate( 4 ).putInt( sequence ).array() );
        // Always 32 bytes.
        return mac.doFinal( payload );
    }

    @Override
    public final String toString()
    {
        // The key is left out of the text so it never reaches logs.
        return "MessageSigner[HmacSHA256]";
    }
}
