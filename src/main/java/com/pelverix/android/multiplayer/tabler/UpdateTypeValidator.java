/*
 * Accepts a RoomUpdate updateType only if it is a PlayerEvent code, that is 0, 1 or 2.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.validation.AllowedValuesValidator;

final class UpdateTypeValidator extends AllowedValuesValidator.AllowedValues
{
   UpdateTypeValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final PlayerEvent type = PlayerEvent.fromCode( value );
      return type != null;
   }
}
