/*
 * Allowed-values rule for Connect's platform field: an integer passes only when Platform.fromCode
 * returns a constant.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.validation.AllowedValuesValidator;

final class PlatformValidator extends AllowedValuesValidator.AllowedValues
{
   PlatformValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final Platform type = Platform.fromCode( value );
      return type != null;
   }
}
