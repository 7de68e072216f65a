/*
 * Wraps a header byte array in a ByteBuffer and reads or writes its 4-byte integer fields at fixed
 * offsets, in the buffer's default big-endian order. The sender fills a fresh 52-byte array field
 * by field and writes getBuffer() out; the receiver wraps the bytes it read and checks magic,
 * version and sequence through the getters. The buffer shares the wrapped array, so every set
 * changes the caller's bytes.
 */
package com.pelverix.android.multiplayer.tabler;

import java.nio.ByteBuffer;

final class MessageHeader {
    /**
     * Offsets are in bytes; each field before Hmac is a 4-byte int, and Hmac runs from offset 20
     * to the end of the array.
     */
    private enum HeaderField {
        Magic( 0 ),
        MessageType( 4 ),
        Sequence( 8 ),
        ProtocolVersion( 12 ),
        PayloadLength( 16 ),
        Hmac( 20 );

        private final int offset;

        private HeaderField( final int offset ) {
            this.offset = offset;
        }

        public final int getOffset() {
            return this.offset;
        }
    }

    private final ByteBuffer buffer;

    public MessageHeader( final byte[] bytes ) {
        this.buffer = ByteBuffer.wrap( bytes );
    }

    private int getMessageTypeCode() {
        return this.buffer.getInt( HeaderField.MessageType.getOffset() );
    }

    public final ByteBuffer getBuffer() {
        return this.buffer;
    }

    public final void setSequence( final int sequence ) {
        this.buffer.putInt( HeaderField.Sequence.getOffset(), sequence );
    }

    public final void setMessageType( final MessageType messageType ) {
        this.buffer.putInt( HeaderField.MessageType.getOffset(), messageType.getCode() );
    }

    /**
     * Unlike the other setters this is a relative put that moves the position; a 52-byte header
     * leaves 32 bytes, and a longer digest throws BufferOverflowException.
     */
    public final void setHmac( final byte[] digest ) {
        this.buffer.position( HeaderField.Hmac.getOffset() );
        this.buffer.put( digest );
    }

    public final void writeMagic() {
        // Writes the fixed magic value the receiver compares against.
        this.buffer.putInt( HeaderField.Magic.getOffset(), -2090428841 );
    }

    public final void setPayloadLength( final int payloadLength ) {
        this.buffer.putInt( HeaderField.PayloadLength.getOffset(), payloadLength );
    }

    public final int getMagic() {
        return this.buffer.getInt( HeaderField.Magic.getOffset() );
    }

    public final MessageType getMessageType() {
        return MessageType.fromCode( this.getMessageTypeCode() );
    }

    public final int getSequence() {
        return this.buffer.getInt( HeaderField.Sequence.getOffset() );
    }

    public final void setProtocolVersion() {
        // Always writes 2, the only version the receiver accepts.
        this.buffer.putInt( HeaderField.ProtocolVersion.getOffset(), 2 );
    }

    public final int getProtocolVersion() {
        return this.buffer.getInt( HeaderField.ProtocolVersion.getOffset() );
    }

    public final int getPayloadLength() {
        return this.buffer.getInt( HeaderField.PayloadLength.getOffset() );
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("NPTablerTCPMessageHeader{");
        sb.append("magic=").append( this.getMagic() );
        // Falls back to the raw integer when the code maps to no type, so unknown headers still
        // log readably.
        sb.append(", messageType=").append( MessageType.fromCode( this.getMessageTypeCode() ) == null ? this.getMessageTypeCode() : MessageType.fromCode( this.getMessageTypeCode() ) );
        sb.append(", sequence=").append( this.getSequence() );
        sb.append(", protocolVersion=").append( this.getProtocolVersion() );
        sb.append(", payloadLength=").append( this.getPayloadLength() );
        sb.append('}');
        return sb.toString();
    }
}
