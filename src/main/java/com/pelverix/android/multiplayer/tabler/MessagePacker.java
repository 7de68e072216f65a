/*
 * Converts between Java maps and MessagePack bytes for tabler payloads. pack walks the value tree
 * recursively through packValue and picks a MessagePack type from each value's Java class. unpack
 * rebuilds the tree through unpackValue, narrowing numbers so that integers become Integer when
 * they fit and every float becomes Float. Every failure on either side leaves as a
 * PackingException.
 */
package com.pelverix.android.multiplayer.tabler;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs tabler payloads as MessagePack. Unpacked values are Integer (Long when too large), Float,
 * byte[], String, Boolean, List, Map and null, as the validators expect.
 */
final class MessagePacker
{
    private MessagePacker()
    {
    }

    /**
     * The returned buffer's array is exactly the packed bytes.
     */
    static ByteBuffer pack( final Map<String, Object> data ) throws PackingException
    {
        // The packer writes into an in-memory buffer, which is read out below after close.
        final MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        try
        {
            packValue( packer, data );
            packer.close();
        }
        catch ( final IOException e )
        {
            throw new PackingException( "Failed to pack " + data, e );
        }
        // Wrapping the whole array gives a buffer whose position is 0 and whose limit is the
        // packed length.
        return ByteBuffer.wrap( packer.toByteArray() );
    }

    @SuppressWarnings( "unchecked" )
    static Map<String, Object> unpack( final byte[] bytes ) throws PackingException
    {
        // An empty payload counts as an empty map, not as a format error.
        if ( bytes.length == 0 )
        {
            return new HashMap<String, Object>();
        }
        try
        {
            final MessageUnpacker unpacker = MessagePack.newDefaultUnpacker( bytes );
            final Object value = unpackValue( unpacker );
            unpacker.close();
            // A top-level value that is not a map fails this cast and is reported below; a lone
            // nil passes the cast and yields null.
            return (Map<String, Object>) value;
        }
        catch ( final IOException e )
        {
            throw new PackingException( "Failed to unpack " + bytes.length + " bytes", e );
        }
        catch ( final RuntimeException e )
        {
            // msgpack's format errors and a payload that is not a map
            throw new PackingException( "Failed to unpack " + bytes.length + " bytes", e );
        }
    }

    /**
     * The checks run in this order, so each value takes the first branch that matches; types not
     * listed, such as Short, Byte or Character, end in a PackingException.
     */
    private static void packValue( final org.msgpack.core.MessagePacker packer, final Object value ) throws IOException, PackingException
    {
        if ( value == null )
        {
            packer.packNil();
        }
        else if ( value instanceof Integer )
        {
            packer.packInt( (Integer) value );
        }
        else if ( value instanceof Long )
        {
            packer.packLong( (Long) value );
        }
        else if ( value instanceof Float )
        {
            packer.packFloat( (Float) value );
        }
        else if ( value instanceof Double )
        {
            // Doubles keep 64 bits on the wire, but unpackValue turns every float back into a
            // Float, so 0.1d comes back as 0.1f.
            packer.packDouble( (Double) value );
        }
        else if ( value instanceof Boolean )
        {
            packer.packBoolean( (Boolean) value );
        }
        else if ( value instanceof String )
        {
            packer.packString( (String) value );
        }
        else if ( value instanceof byte[] )
        {
            final byte[] bytes = (byte[]) value;
            packer.packBinaryHeader( bytes.length );
            packer.writePayload( bytes );
        }
        else if ( value instanceof List )
        {
            final List<?> list = (List<?>) value;
            packer.packArrayHeader( list.size() );
            for ( final Object item : list )
            {
                packValue( packer, item );
            }
        }
        else if ( value instanceof Map )
        {
            final Map<?, ?> map = (Map<?, ?>) value;
            packer.packMapHeader( map.size() );
            for ( final Map.Entry<?, ?> entry : map.entrySet() )
            {
                // Keys are packed as whatever value they are; unpackValue turns them back into
                // strings.
                packValue( packer, entry.getKey() );
                packValue( packer, entry.getValue() );
            }
        }
        else
        {
            throw new PackingException( "Cannot pack a " + value.getClass().getName(), null );
        }
    }

    private static Object unpackValue( final MessageUnpacker unpacker ) throws IOException
    {
        final ValueType type = unpacker.getNextFormat().getValueType();
        switch ( type )
        {
            case NIL:
                unpacker.unpackNil();
                return null;
            case BOOLEAN:
                return unpacker.unpackBoolean();
            case INTEGER:
                // Reading as a long first lets one branch cover every integer width. 3000000000
                // exceeds Integer.MAX_VALUE and so stays a Long, while 42 becomes an Integer.
                final long number = unpacker.unpackLong();
                if ( number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE )
                {
                    return Integer.valueOf( (int) number );
                }
                return Long.valueOf( number );
            case FLOAT:
                return Float.valueOf( (float) unpacker.unpackDouble() );
            case STRING:
                return unpacker.unpackString();
            case BINARY:
                // The binary header gives the length, and then exactly that many bytes are read as
                // the value.
                return unpacker.readPayload( unpacker.unpackBinaryHeader() );
            case ARRAY:
                final int size = unpacker.unpackArrayHeader();
                final List<Object> list = new ArrayList<Object>( size );
                for ( int i = 0; i < size; i++ )
                {
                    list.add( unpackValue( unpacker ) );
                }
                return list;
            case MAP:
                final int entries = unpacker.unpackMapHeader();
                // Keys go through String.valueOf, so the integer key 5 becomes "5" and a nil key
                // becomes "null"; a repeated key keeps the last value.
                final Map<String, Object> map = new HashMap<String, Object>();
                for ( int i = 0; i < entries; i++ )
                {
                    final Object key = unpackValue( unpacker );
                    map.put( String.valueOf( key ), unpackValue( unpacker ) );
                }
                return map;
            default:
                // Extension values and any other type end here and come out of unpack as a
                // PackingException.
                throw new IOException( "Unsupported MessagePack value " + type );
        }
    }
}
