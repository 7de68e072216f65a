/*
 * Codes for a room update's kind; fromCode returns null for any other code, which
 * UpdateTypeValidator treats as not allowed.
 */
package com.pelverix.android.multiplayer.tabler;

enum PlayerEvent {
    Joined( 0 ),
    Left( 1 ),
    PlayerUpdated( 2 );
    
    private final int _code;
    
    private PlayerEvent( final int code )
    {
        _code = code;
    }
    
    public final static PlayerEvent fromCode( final int code )
    {
        for ( final PlayerEvent e : values() ) {
            if ( e._code == code ) {
                return e;
            }
        }
        
        return null;
    }
}
