/*
 * Allowed-values rule for SyncEventFired's reason field: the integer is accepted only when
 * SyncEventFireReason.fromCode returns a constant, and rejected when it returns null.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.multiplayer.SyncEventFireReason;
import com.pelverix.android.validation.AllowedValuesValidator;

final class SyncEventFireReasonValidator extends AllowedValuesValidator.AllowedValues
{
   SyncEventFireReasonValidator( final String alias )
   {
      super( alias );
   }
   
   @Override
   public final boolean isAllowed( final int value )
   {
      final SyncEventFireReason type = SyncEventFireReason.fromCode( value );
      return type != null;
   }
}
