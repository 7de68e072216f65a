/*
 * Pairs a message type with its key-value payload map. SendTask packs the map and puts the type in
 * the header, and the receiver builds one from an unpacked payload. The map is kept as given, not
 * copied.
 */
package com.pelverix.android.multiplayer.tabler;

import java.util.Map;

final class TcpMessage {
    private final Map<String,Object> data;
    private final MessageType type;

    public TcpMessage( final MessageType type, final Map<String,Object> data ) {
        this.type = type;
        this.data = data;
    }

    public final Map<String,Object> getData() {
        return this.data;
    }

    public final MessageType getType() {
        return this.type;
    }

    @Override
    public final String toString() {
        return "NPTablerTCPMessage{type=" + this.type + " ,data=" + this.data + "}";
    }
}
