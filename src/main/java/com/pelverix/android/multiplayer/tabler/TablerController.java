/*
 * Drives one player's session with the tabler server. The constructor starts a dedicated
 * HandlerThread and builds a TcpConnection with its Handler; connect opens the socket, and
 * onConnected answers with a Connect message. The game's calls become key/value maps sent through
 * send. The connection's callbacks come back here, where incoming messages are validated, turned
 * into Player objects and enums, and forwarded to the MessageDispatcher. The volatile closed flag,
 * set by close, stops every later event from being forwarded, while onReadError and onDisconnected
 * use the connection's connected state to turn a broken or server-closed link into a single
 * teardown.
 */
package com.pelverix.android.multiplayer.tabler;

import android.os.Handler;
import android.os.HandlerThread;

import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageDispatcher;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerState;
import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.multiplayer.SyncEventFireReason;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.validation.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * One player's session with the tabler (the real-time game server): owns a TcpConnection on its
 * own background thread, sends Connect once connected, turns the game's calls into messages, and
 * passes validated incoming messages and transport faults on through the MessageDispatcher.
 * After close nothing more is passed on.
 */
public final class TablerController implements TcpConnectionListener
{
    private final Integer gameId;
    private final String userId;
    private final String deviceId;
    private final Integer buildNumber;
    private final MessageDispatcher dispatcher;
    private final HandlerThread thread;
    private final Handler handler;
    private final TcpConnection connection;
    private volatile boolean closed = false;

    /**
     * deviceId is the device as DeviceInfo knows it; sessionDeviceId the one the session was
     * opened with, which Connect carries. Throws InterruptedException if interrupted while the
     * controller's thread starts.
     */
    public TablerController( final String deviceId, final Integer gameId, final String userId, final String sessionToken,
                             final String sessionDeviceId, final Integer buildNumber, final TablerTimeouts timeouts,
                             final MessageDispatcher dispatcher ) throws InterruptedException
    {
        this.gameId = gameId;
        this.userId = userId;
        // Connect carries the session's device id when there is one, and otherwise the device id
        // passed in.
        this.deviceId = sessionDeviceId != null ? sessionDeviceId : deviceId;
        this.buildNumber = buildNumber;
        this.dispatcher = dispatcher;

        // The latch makes the constructor wait until the new thread has prepared its looper, so
        // the Handler below can be built on it.
        final CountDownLatch started = new CountDownLatch( 1 );
        this.thread = new HandlerThread( "NPTablerController" )
        {
            @Override
            protected void onLooperPrepared()
            {
                started.countDown();
            }
        };
        this.thread.start();
        started.await();
        this.handler = new Handler( thread.getLooper() );
        this.connection = new TcpConnection( timeouts, new MessageSigner( sessionToken ), this, handler );
    }

    public final void connect( final String host, final int port )
    {
        connection.connect( host, port );
    }

    public final void updateScore( final float score )
    {
        send( MessageType.ScoreUpdate, "score", score );
    }

    public final void recordFloat( final float value, final String playerUuid )
    {
        // The delta is boxed as a Float, so it is packed as a MessagePack float.
        send( MessageType.RecordingControl, "type", RecordingCommand.ScoreModifier.getCode(), "recordingUserId", playerUuid, "delta", value );
    }

    public final void recordInt( final int value, final String playerUuid )
    {
        // The int widens to float, which is exact only up to 2^24: 16777217 is sent as 16777216.
        recordFloat( value, playerUuid );
    }

    /**
     * There is no UDP path; the record goes over the TCP connection.
     */
    public final void recordIntUnreliable( final int value, final String playerUuid )
    {
        recordFloat( value, playerUuid );
    }

    public final void controlRecording( final String playerUuid, final RecordingCommand command )
    {
        // Uses the same message type as a score record, with the command's code as type and a
        // delta packed as nil.
        send( MessageType.RecordingControl, "type", command.getCode(), "recordingUserId", playerUuid, "delta", null );
    }

    public final void reportFinished( final FinishedReport report )
    {
        // The two enums are matched by name, not by position: Finished has ordinal 0 in
        // FinishedReport but is sent as PlayerState code 1. Every FinishedReport name exists in
        // PlayerState, so valueOf does not fail here.
        send( MessageType.UserFinishedPlaying, "reason", PlayerState.valueOf( report.name() ).getCode() );
    }

    public final void registerSyncEvent( final String eventName, final int timeoutMs )
    {
        send( MessageType.SyncEventRegister, "eventName", eventName, "timeoutMs", timeoutMs );
    }

    public final void sendData( final byte[] data )
    {
        // Each broadcast carries this user's own id.
        send( MessageType.UserTCPBroadcast, "userId", userId, "buffer", data );
    }

    /**
     * There is no UDP path; the data goes over the TCP connection.
     */
    public final void sendUnreliableData( final byte[] data )
    {
        sendData( data );
    }

    /**
     * Disconnects once any pending connect or send has run, then ends the thread.
     */
    public final void close()
    {
        // Set before anything else, so any callback that arrives from now on is dropped instead of
        // forwarded.
        closed = true;
        // DisconnectTask runs on the controller thread after everything already queued there.
        handler.post( new DisconnectTask( connection ) );
        // quitSafely still runs the messages already due, the disconnect included, and then ends
        // the looper; posts made after that are refused.
        thread.quitSafely();
    }

    private void send( final MessageType type, final Object... keysAndValues )
    {
        final Map<String, Object> data = new HashMap<String, Object>();
        for ( int i = 0; i < keysAndValues.length; i += 2 )
        {
            // keysAndValues must alternate String keys and their values; an odd count throws, and
            // a repeated key keeps its last value.
            data.put( (String) keysAndValues[ i ], keysAndValues[ i + 1 ] );
        }
        connection.send( new TcpMessage( type, data ) );
    }

    @Override
    public final void onConnected()
    {
        // TournamentManager must already hold the game's connect data when the connection comes
        // up, because its tournament and match ids go into Connect.
        final TournamentGame game = TournamentManager.getInstance().getConnectData();
        send( MessageType.Connect, "userId", userId, "platform", Platform.Android.getCode(), "gameId", gameId,
              "buildNumber", buildNumber, "deviceId", deviceId, "tournamentId", game.tournament.getId(), "matchId", game.matchId );
    }

    @Override
    public final void onConnectFailed()
    {
        if ( !closed )
        {
            // A failed connect reaches the listener as a disconnect, unless close came first.
            dispatcher.onDisconnected();
        }
    }

    @SuppressWarnings( "unchecked" )
    @Override
    public final void onMessageReceived( final TcpMessage message )
    {
        // Checked first, so nothing received after close is validated or forwarded.
        if ( closed )
        {
            return;
        }
        try
        {
            // The casts below rely on this check having passed; an invalid message is logged and
            // reported as a tabler error instead.
            MessageValidator.validate( message );
        }
        catch ( final ValidationException e )
        {
            NPLog.e( "[TablerController] Invalid message " + message + ": " + e );
            dispatcher.onTablerError();
            return;
        }

        final Map<String, Object> data = message.getData();
        switch ( message.getType() )
        {
            case RoomDetails:
                // The room id arrives under roomGuId, and the players are converted in the order
                // listed.
                dispatcher.onEnterRoom( (String) data.get( "roomGuId" ), toPlayers( (List<Object>) data.get( "players" ) ) );
                break;
            case RoomUpdate:
                final Player player = toPlayer( (Map<String, Object>) data.get( "player" ) );
                // updateType picks which of the three player events the converted player is sent
                // as.
                switch ( PlayerEvent.fromCode( (Integer) data.get( "updateType" ) ) )
                {
                    case Joined:
                        dispatcher.onPlayerEntered( player );
                        break;
                    case Left:
                        dispatcher.onPlayerLeft( player );
                        break;
                    case PlayerUpdated:
                        dispatcher.onPlayerUpdated( player );
                        break;
                }
                break;
            case RoomLocked:
                dispatcher.onRoomLocked( (Integer) data.get( "timeLeftMs" ) );
                break;
            case RoomLockCanceled:
                dispatcher.onRoomLockCanceled();
                break;
            case RandomSeedSet:
                dispatcher.onRandomSeed( (Integer) data.get( "seed" ) );
                break;
            case GameStarted:
                dispatcher.onGameStarted();
                break;
            case UserTCPBroadcast:
                dispatcher.onData( (String) data.get( "userId" ), (byte[]) data.get( "buffer" ) );
                break;
            case RoomPulse:
                // Each entry is forwarded on its own, and then one onRoomPulse closes the pulse,
                // even when the list is empty.
                for ( final Object entry : (List<Object>) data.get( "playerState" ) )
                {
                    final Map<String, Object> state = (Map<String, Object>) entry;
                    // A score missing from the entry reaches the listener as null.
                    dispatcher.onPlayerState( (String) state.get( "userId" ), PlayerState.fromCode( (Integer) state.get( "state" ) ), (Float) state.get( "score" ) );
                }
                dispatcher.onRoomPulse();
                break;
            case SyncEventFired:
                dispatcher.onSyncEventFired( (String) data.get( "eventName" ), SyncEventFireReason.fromCode( (Integer) data.get( "reason" ) ) );
                break;
            case GameFinished:
                dispatcher.onGameFinished( toPlayers( (List<Object>) data.get( "results" ) ) );
                break;
            case Error:
                // The error code is only logged; the listener gets no detail.
                NPLog.e( "[TablerController] Tabler error " + data.get( "errorCode" ) );
                dispatcher.onTablerError();
                break;
            default:
                // HeartBeat, and the types only a client sends
                break;
        }
    }

    @SuppressWarnings( "unchecked" )
    private static List<Player> toPlayers( final List<Object> maps )
    {
        final List<Player> players = new ArrayList<Player>( maps.size() );
        for ( final Object map : maps )
        {
            players.add( toPlayer( (Map<String, Object>) map ) );
        }
        return players;
    }

    private static Player toPlayer( final Map<String, Object> map )
    {
        // xp and level are unboxed to int, so they must be present; an unknown type code gives a
        // null PlayerType.
        return new Player( (String) map.get( "userId" ), PlayerType.fromCode( (Integer) map.get( "type" ) ), (String) map.get( "displayName" ),
                           (String) map.get( "imageUrl" ), (String) map.get( "countryCode" ), (Integer) map.get( "xp" ), (Integer) map.get( "level" ) );
    }

    /**
     * Heartbeats keep a live connection from timing out, so nothing is done here.
     */
    @Override
    public final void onReadTimeout()
    {
        NPLog.i( "[TablerController] Read timeout" );
    }

    /**
     * A read error while connected means the connection is broken: tear it down. After a local
     * disconnect the closing socket gives one too, which is ignored.
     */
    @Override
    public final void onReadError()
    {
        // Only the first error while connected disconnects; once the connection is down, further
        // read errors do nothing.
        if ( connection.isConnected() )
        {
            connection.disconnect();
        }
    }

    @Override
    public final void onValidationError()
    {
        // Validation, unpack and send faults are all reported as the same tabler error, and are
        // dropped after close.
        if ( !closed )
        {
            dispatcher.onTablerError();
        }
    }

    @Override
    public final void onUnpackError()
    {
        if ( !closed )
        {
            dispatcher.onTablerError();
        }
    }

    @Override
    public final void onSendError()
    {
        if ( !closed )
        {
            dispatcher.onTablerError();
        }
    }

    /**
     * The receiver reports a server close while the connection still counts as connected: tear it
     * down, and the teardown reports again. Only a disconnect not asked for by close is passed on.
     */
    @Override
    public final void onDisconnected()
    {
        // On the call that comes back from the teardown, isConnected is false, so this branch is
        // skipped and the else branch decides.
        if ( connection.isConnected() )
        {
            connection.disconnect();
        }
        else if ( !closed )
        {
            // Reached only once the connection is down; a close already under way suppresses it.
            dispatcher.onDisconnected();
        }
    }
}
