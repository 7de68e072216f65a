/*
 * Commands carried in a RecordingControl message's type field, each with a fixed integer code;
 * fromCode scans linearly and returns null when no constant has the code, e.g. 5.
 */
package com.pelverix.android.multiplayer.tabler;

public enum RecordingCommand {
    ScoreModifier( 0 ),
    Play( 1 ),
    Stop( 2 ),
    Pause( 3 ),
    Rewind( 4 );
    
    private final int _code;
    
    private RecordingCommand( final int code )
    {
        _code = code;
    }

    public final static RecordingCommand fromCode( final int code )
    {
        for ( final RecordingCommand e : values() )
        {
            if ( e.getCode() == code )
            {
                return e;
            }
        }
        
        return null;
    }

    public final int getCode()
    {
        return _code;
    }
}
