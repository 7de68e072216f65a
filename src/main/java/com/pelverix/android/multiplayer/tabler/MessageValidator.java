/*
 * Holds one payload schema per message type, built once in the static block, and checks an
 * unpacked message map against the schema for its type. Schemas are composed from shared leaf
 * validators, so one validator object is reused across several fields and types. Enum-like integer
 * fields go through AllowedValuesValidator with an AllowedValues class from this package, each of
 * which accepts a value only when the matching enum's fromCode finds it.
 */
package com.pelverix.android.multiplayer.tabler;

import com.pelverix.android.validation.AllowedValuesValidator;
import com.pelverix.android.validation.ByteArrayValidator;
import com.pelverix.android.validation.FloatValidator;
import com.pelverix.android.validation.IntegerValidator;
import com.pelverix.android.validation.ListValidator;
import com.pelverix.android.validation.MapValidator;
import com.pelverix.android.validation.NullableValidator;
import com.pelverix.android.validation.StringLengthValidator;
import com.pelverix.android.validation.ValidationException;

import java.util.HashMap;
import java.util.Map;

final class MessageValidator
{
   /**
    * Filled only in the static initializer and only read afterwards.
    */
   private final static Map<MessageType, MapValidator> _schemas = new HashMap<MessageType, MapValidator>();
   
   static
   {
      // Minimum length 1 rejects an empty string; the null bound on the next line sets no minimum,
      // so empty strings pass there.
      final StringLengthValidator nonEmptyString = new StringLengthValidator( 1 );
      final StringLengthValidator possibleEmptyString = new StringLengthValidator( null );
      
      final IntegerValidator integerValidator = new IntegerValidator();
      final FloatValidator floatValidator = new FloatValidator();
      final ByteArrayValidator byteArrayValidator = new ByteArrayValidator();
      
      final NullableValidator nullableString = new NullableValidator( possibleEmptyString );
      final NullableValidator nullableInt = new NullableValidator( integerValidator );
      
      // A map schema with no fields, shared by RoomLockCanceled, GameStarted and HeartBeat, whose
      // payloads carry no data.
      final MapValidator emptyMap = new MapValidator(); 
      
      final AllowedValuesValidator playerTypeAllowed = new AllowedValuesValidator( new PlayerTypeValidator( "PlayerTypeValidator" ) );
      
      // Player entry schema, used by RoomDetails and GameFinished through playerList and directly
      // by RoomUpdate's player field.
      final MapValidator playerValidator = new MapValidator()
         .addField( "userId", nonEmptyString )
         .addField( "type", playerTypeAllowed )
         .addField( "displayName", possibleEmptyString )
         .addField( "imageUrl", possibleEmptyString )
         .addField( "countryCode", possibleEmptyString )
         .addField( "xp", integerValidator )
         .addField( "level", integerValidator )
         .addField( "magic", integerValidator )
         .addField( "publicUdpHost", nullableString )
         .addField( "publicUdpPort", nullableInt )
         .addField( "privateUdpHost", nullableString )
         .addField( "privateUdpPort", nullableInt );
      
      final AllowedValuesValidator playerStateAllowed = new AllowedValuesValidator( new PlayerStateValidator( "PlayerStateValidator" ) );
      // Schema for each element of a RoomPulse playerState list.
      final MapValidator playerStateEntry = new MapValidator()
         .addField( "userId", possibleEmptyString )
         .addField( "state", playerStateAllowed )
         .addField( "score", new NullableValidator( floatValidator ) );
      
      final ListValidator playerList = new ListValidator( playerValidator );
      
      // Connect carries identity fields; userId and deviceId must be non-empty, unlike the other
      // string fields here.
      _schemas.put( MessageType.Connect, 
            new MapValidator()
               .addField( "userId", nonEmptyString )
               .addField( "platform",  new AllowedValuesValidator( new PlatformValidator( "PlatformValidator" ) ) )
               .addField( "gameId", integerValidator )
               .addField( "buildNumber", integerValidator )
               .addField( "deviceId", nonEmptyString )
               .addField( "tournamentId", integerValidator )
               .addField( "matchId", new NullableValidator( integerValidator ) ) );
      
      _schemas.put( MessageType.RoomDetails, 
            new MapValidator()
               .addField( "roomGuId", possibleEmptyString )
               .addField( "magic", integerValidator )
               .addField( "players", playerList ) );
      
      _schemas.put( MessageType.RoomUpdate, 
            new MapValidator()
               .addField( "updateType", new AllowedValuesValidator( new UpdateTypeValidator( "UpdateTypeValidator" ) ) )
               .addField( "player", playerValidator ) );
      
      _schemas.put( MessageType.RoomLocked, 
            new MapValidator()
               .addField( "timeLeftMs", integerValidator ) );
      
      _schemas.put( MessageType.RoomLockCanceled, 
            emptyMap );
      
      _schemas.put( MessageType.RandomSeedSet, 
            new MapValidator()
               .addField( "seed", integerValidator ) );
      
      _schemas.put( MessageType.GameStarted, 
            emptyMap );
      
      _schemas.put( MessageType.UserTCPBroadcast, 
            new MapValidator()
               .addField( "userId", possibleEmptyString )
               .addField( "buffer", new NullableValidator( byteArrayValidator ) ) );
      
      _schemas.put( MessageType.ScoreUpdate, 
            new MapValidator()
               .addField( "score", floatValidator ) );
      
      _schemas.put( MessageType.RecordingControl, 
            new MapValidator()
               .addField( "type", new AllowedValuesValidator( new RecordingCommandTypeValidator( "RecordingCommandTypeValidator" ) ) )
               .addField( "recordingUserId", possibleEmptyString )
               .addField( "delta", new NullableValidator( floatValidator ) ) );
      
      _schemas.put( MessageType.RoomPulse, 
            new MapValidator()
               .addField( "playerState", new ListValidator( playerStateEntry ) ) );
      
      // The reason uses player-state codes, the same check as a pulse entry's state.
      _schemas.put( MessageType.UserFinishedPlaying, 
            new MapValidator()
               .addField( "reason", playerStateAllowed ) );
      
      _schemas.put( MessageType.SyncEventFired, 
            new MapValidator()
               .addField( "eventName", possibleEmptyString )
               .addField( "reason", new AllowedValuesValidator( new SyncEventFireReasonValidator( "SyncEventFireReasonValidator" ) ) ) );
      
      _schemas.put( MessageType.SyncEventAck, 
            new MapValidator()
               .addField( "eventName", possibleEmptyString ) );
      
      _schemas.put( MessageType.SyncEventRegister, 
            new MapValidator()
               .addField( "eventName", possibleEmptyString )
               .addField( "timeoutMs", integerValidator ) );
      
      _schemas.put( MessageType.GameFinished, 
            new MapValidator()
               .addField( "results", playerList ) );
      
      _schemas.put( MessageType.Error, 
            new MapValidator()
               .addField( "errorCode", integerValidator ) );
      
      _schemas.put( MessageType.HeartBeat,
            emptyMap );
   }
   
   /**
    * Every MessageType constant has a schema, so only a message with a null type skips checking; a
    * failing field surfaces as the ValidationException thrown by the schema.
    */
   public static void validate( final TcpMessage message ) throws ValidationException
   {
      final MapValidator schema = _schemas.get( message.getType() );
      if ( schema != null )
      {
         schema.validate( message.getData() );
      }
   }
}
