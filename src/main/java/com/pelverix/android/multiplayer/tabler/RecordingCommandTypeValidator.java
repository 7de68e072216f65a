/*
 * Lets a RecordingControl type through only if RecordingCommand.fromCode finds it, so codes 0 to 4
 * pass and others fail.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.validation.AllowedValuesValidator;

final class RecordingCommandTypeValidator extends AllowedValuesValidator.AllowedValues
{
   RecordingCommandTypeValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final RecordingCommand type = RecordingCommand.fromCode( value );
      return type != null;
   }
}
