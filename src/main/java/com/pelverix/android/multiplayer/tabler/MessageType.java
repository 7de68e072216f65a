/*
 * Wire codes for the header's type field. fromCode scans every constant and returns null for a
 * code without a match, such as 150; the receiver logs such messages and skips them.
 */
package com.pelverix.android.multiplayer.tabler;

enum MessageType {
    Connect( 100 ),
    RoomDetails( 101 ),
    RoomUpdate( 102 ),
    RoomLocked( 103 ),
    RoomLockCanceled( 104 ),
    RandomSeedSet( 105 ),
    GameStarted( 106 ),
    // -- game interaction
    UserTCPBroadcast( 200 ),
    ScoreUpdate( 201 ),
    RecordingControl( 202 ),
    RoomPulse( 203 ),
    UserFinishedPlaying( 204 ),
    // -- sync events
    SyncEventRegister( 205 ),
    SyncEventFired( 206 ),
    SyncEventAck( 207 ),
    GameFinished( 208 ),
    // -- end game interaction
    Error( 1000 ),
    HeartBeat( 1001 );

    private final int code;

    private MessageType( final int code ) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static MessageType fromCode( final int code ) {
        for (MessageType messageType : MessageType.values()) {
            if ( messageType.getCode() == code ) {
                return messageType;
            }
        }

        return null;
    }
}
