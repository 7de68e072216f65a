/*
 * Renders bytes as lowercase hex, two digits per byte, for log output.
 */
package com.pelverix.android.multiplayer.tabler;

/**
 * Hex dump of bytes for the logs.
 */
final class ByteArrayFormatter
{
    private ByteArrayFormatter()
    {
    }

    static String format( final byte[] bytes )
    {
        final StringBuilder sb = new StringBuilder( bytes.length * 2 );
        for ( final byte b : bytes )
        {
            // The mask keeps negative bytes positive: -1 prints ff.
            sb.append( String.format( "%02x", b & 0xff ) );
        }
        return sb.toString();
    }
}
