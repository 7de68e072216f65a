/*
 * Accepts an integer only when PlayerState.fromCode maps it to a constant; used for pulse entry
 * states and the finished-playing reason.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.multiplayer.PlayerState;
import com.pelverix.android.validation.AllowedValuesValidator;

final class PlayerStateValidator extends AllowedValuesValidator.AllowedValues
{
   PlayerStateValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final PlayerState type = PlayerState.fromCode( value );
      return type != null;
   }
}
