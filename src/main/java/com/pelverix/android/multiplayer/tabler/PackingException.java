package com.pelverix.android.multiplayer.tabler;

/**
 * A payload could not be packed or unpacked.
 */
final class PackingException extends Exception
{
    /**
     * cause may be null, as for a value of a type that cannot be packed.
     */
    PackingException( final String message, final Throwable cause )
    {
        super( message, cause );
    }
}
