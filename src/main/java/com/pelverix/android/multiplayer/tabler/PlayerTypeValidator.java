/*
 * Accepts an integer only when PlayerType.fromCode maps it to a constant; MessageValidator applies
 * it to every player entry's type field.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.validation.AllowedValuesValidator;

final class PlayerTypeValidator extends AllowedValuesValidator.AllowedValues
{
   PlayerTypeValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final PlayerType type = PlayerType.fromCode( value );
      return type != null;
   }
}
