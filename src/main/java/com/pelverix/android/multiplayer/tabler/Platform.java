/*
 * Client platform codes for the Connect message; Android is sent as 2.
 */
package com.pelverix.android.multiplayer.tabler;

/**
 * The client platform sent in Connect.
 */
enum Platform
{
    Android( 2 );

    private final int code;

    private Platform( final int code )
    {
        this.code = code;
    }

    public final int getCode()
    {
        return code;
    }

    public static Platform fromCode( final int code )
    {
        for ( final Platform platform : values() )
        {
            if ( platform.code == code )
            {
                return platform;
            }
        }
        // Any code other than a listed one gives null, not an exception.
        return null;
    }
}
