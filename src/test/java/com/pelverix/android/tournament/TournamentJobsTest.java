package com.pelverix.android.tournament;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageDispatcherImpl;
import com.pelverix.android.multiplayer.MessageListener;
import com.pelverix.android.multiplayer.Player;
import com.pelverix.android.multiplayer.PlayerState;
import com.pelverix.android.multiplayer.PlayerType;
import com.pelverix.android.multiplayer.SyncEventFireReason;
import com.pelverix.android.multiplayer.tabler.TablerController;
import com.pelverix.android.multiplayer.tabler.TablerTimeouts;
import com.pelverix.android.net.JsonResponse;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import tabler.TablerServer;

/**
 * Live tournaments: the player through TournamentManager, an opponent through a second
 * TablerController, both in one room of the tabler stand-in (reached through the backend
 * stand-in's multiplayer/connect).
 */
@RunWith(RobolectricTestRunner.class)
public class TournamentJobsTest {

	/** What the player's TournamentListener and the opponent's MessageListener were told. */
	private final List<String> player = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Both lists are synchronized because callbacks add to them while the test thread polls and
	 * prints them.
	 */
	private final List<String> opponent = Collections.synchronizedList(new ArrayList<String>());

	private BackendServer backend;
	private TournamentManager manager;
	private TablerController opponentController;
	/**
	 * The signed-in user's id; opponent-side strings embed it, as in "<me> InPlay 12.0".
	 */
	private String me;

	/**
	 * Each event becomes a fixed string; entered-room adds the player count, so "enter 1" means
	 * the player is alone, and joined adds id and type, which separates "Human" from "Ghost".
	 */
	private final TournamentListener listener = new TournamentListener() {
		@Override public void onEncounterWebServicesError(Throwable error) { player.add("web error"); }
		@Override public void onEncounterTablerError() { player.add("error"); }
		@Override public void onReceiveTournamentPulse() { player.add("pulse"); }
		@Override public void onTournamentEnd() { player.add("end"); }
		@Override public void onEnterRoom(String roomName, List<Player> players) { player.add("enter " + players.size()); }
		@Override public void onReceivePlayerEnteredRoom(Player p) { player.add("joined " + p.id + " " + p.getType()); }
		@Override public void onReceiveRoomLocked(int ms) { player.add("locked"); }
		@Override public void onTournamentStart(int seed) { player.add("start"); }
	};

	/**
	 * String concatenation renders a null score as "null", so a quit without a score reads "<me>
	 * Quit null"; onGameFinished keeps only the first result's id.
	 */
	private final MessageListener opponentListener = new MessageListener() {
		public void onEnterRoom(String roomId, List<Player> players) { opponent.add("enter " + players.size()); }
		public void onPlayerEntered(Player p) { opponent.add("joined " + p.id); }
		public void onPlayerLeft(Player p) { opponent.add("left " + p.id); }
		public void onPlayerUpdated(Player p) { }
		public void onRoomLocked(int timeLeftMs) { opponent.add("locked"); }
		public void onRoomLockCanceled() { }
		public void onRandomSeed(int seed) { }
		public void onGameStarted() { opponent.add("start"); }
		public void onPlayerState(String userId, PlayerState state, Float score) { opponent.add(userId + " " + state + " " + score); }
		public void onRoomPulse() { }
		public void onData(String userId, byte[] data) { opponent.add("data " + userId + " " + new String(data)); }
		public void onSyncEventFired(String name, SyncEventFireReason reason) { opponent.add("sync " + name + " " + reason); }
		public void onGameFinished(List<Player> results) { opponent.add("end " + results.get(0).id); }
		public void onTablerError() { opponent.add("error"); }
		public void onDisconnected() { opponent.add("disconnected"); }
	};

	/**
	 * Waits for a session and then a loaded profile before reading the user id; each waitFor
	 * result is asserted, so a timeout fails here rather than inside a test.
	 */
	@Before
	public void signIn() throws Exception {
		backend = SdkTestSupport.startBackend();
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return SessionManager.getInstance().hasSession(); }
		}));
		// Nothing in the SDK starts the profile service yet; the connect reads the profile.
		UserProfileManager.initialize();
		UserProfileManager.getInstance().requestSettings(true, null);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		me = SessionStore.getInstance().getUserId();
		manager = TournamentManager.getInstance();
		manager.addListener(listener);
		// Set before any tabler starts; tests needing other values call configure again before
		// their connect.
		TablerServer.configure(2, 5000, 50);
	}

	/**
	 * The manager is a singleton that outlives the test, so its listener is removed and it is
	 * disconnected; the opponent controller exists only if a test created one.
	 */
	@After
	public void stop() {
		manager.removeListener(listener);
		manager.disconnect();
		if (opponentController != null) {
			opponentController.close();
		}
		TablerServer.stop();
		backend.stop();
	}

	/**
	 * Only the tournament id is filled in, through Gson from a one-field JSON; game(7, 42) gives
	 * tournament 7 and match 42, and a null matchId is the random-tournament case.
	 */
	private static TournamentGame game(int tournamentId, Integer matchId) {
		TournamentGame game = new TournamentGame();
		game.tournament = new Gson().fromJson("{\"id\":" + tournamentId + "}", Tournament.class);
		game.matchId = matchId;
		return game;
	}

	/**
	 * contains matches whole entries, so waiting for "enter 1" is not satisfied by "enter 2"; the
	 * failure message lists everything seen.
	 */
	private void awaitPlayer(final String event) throws Exception {
		assertTrue("no " + event + " in " + player, waitFor(new Callable<Boolean>() {
			public Boolean call() { return player.contains(event); }
		}));
	}

	private void awaitOpponent(final String event) throws Exception {
		assertTrue("no " + event + " in " + opponent, waitFor(new Callable<Boolean>() {
			public Boolean call() { return opponent.contains(event); }
		}));
	}

	/** The opponent joins the room of the manager's current tournament. */
	private void opponentJoins() throws Exception {
		// The opponent's user id is "opponent"; it is only ever connected after the manager's
		// connect, which is how it reaches the manager's room.
		opponentController = new TablerController("device-o", 1, "opponent", "token-o", "device-o", 2,
				new TablerTimeouts(5000, 5000, 1000), new MessageDispatcherImpl(opponentListener, new Handler(Looper.getMainLooper())));
		TablerServer tabler = TablerServer.start();
		opponentController.connect(tabler.getHost(), tabler.getPort());
	}

	/** Both in one room of the given tournament or match, the tournament started. */
	private void playTogether(int tournamentId, Integer matchId) throws Exception {
		manager.connect(game(tournamentId, matchId));
		// The player must be inside alone before the opponent connects, so the opponent's room
		// holds two.
		awaitPlayer("enter 1");
		opponentJoins();
		awaitOpponent("enter 2");
		awaitPlayer("joined opponent Human");
		awaitPlayer("locked");
		awaitPlayer("start");
		awaitOpponent("start");
		assertTrue(manager.isStarted());
	}

	@Test
	public void connectsToRandomTournamentAndToMatch() throws Exception {
		playTogether(7, null);
		assertEquals(2, manager.getPlayers().size());

		// The first round is torn down and both lists cleared, so the second round's awaits cannot
		// match events from the first.
		manager.disconnect();
		opponentController.close();
		player.clear();
		opponent.clear();
		playTogether(7, 42);
	}

	@Test
	public void scoreReachesOpponentAndRanksPlayer() throws Exception {
		playTogether(7, null);
		// The opponent never scores here, so the player ranks first with 12.0.
		manager.updateScore(12f);
		awaitOpponent(me + " InPlay 12.0");
		awaitPlayer("pulse");
		List<Player> ranked = manager.getRankedPlayers();
		assertEquals(me, ranked.get(0).id);
		assertEquals(Float.valueOf(12f), ranked.get(0).getScore());
		assertTrue(ranked.get(0).isCurrentPlayer());
	}

	@Test
	public void dataReachesOpponent() throws Exception {
		playTogether(7, null);
		manager.sendData("reliable".getBytes());
		manager.sendUnreliableData("unreliable".getBytes());
		awaitOpponent("data " + me + " reliable");
		awaitOpponent("data " + me + " unreliable");
	}

	@Test
	public void syncEventFiresOnceBothTriggered() throws Exception {
		playTogether(7, null);
		manager.registerSyncEvent("boss", 0);
		// Registering the same name twice keeps one entry.
		manager.registerSyncEvent("boss", 0);
		assertEquals(1, manager.syncEventNames.size());
		// The event fires only after both sides registered it, and the manager's set then empties.
		opponentController.registerSyncEvent("boss", 0);
		awaitOpponent("sync boss AllReached");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return manager.syncEventNames.isEmpty(); }
		}));
	}

	@Test
	public void ghostRecordingIsControlled() throws Exception {
		// The opponent plays tournament 9 alone first (the wait runs out), so a run of it is kept.
		// It connects for the manager's connect data, which the manager keeps after a disconnect.
		TablerServer.configure(2, 300, 50);
		manager.connect(game(9, null));
		manager.disconnect();
		opponentJoins();
		awaitOpponent("start");
		// The run lasts until its last score: 3 s, so that the ghost is still playing when paused.
		Thread.sleep(3000);
		opponentController.updateScore(4f);
		opponentController.reportFinished(FinishedReport.Finished);
		awaitOpponent("end opponent");

		// The player's room of tournament 9 does not fill: the opponent's ghost takes the seat.
		manager.connect(game(9, null));
		awaitPlayer("joined opponent Ghost");
		awaitPlayer("start");
		manager.pauseRecording("opponent");
		// A pulse already on its way may still land: the score is read once it holds still.
		Float seen;
		Float now = manager.getPlayer("opponent").getScore();
		do {
			seen = now;
			Thread.sleep(300);
			now = manager.getPlayer("opponent").getScore();
		} while (now == null ? seen != null : !now.equals(seen));
		final Float paused = now;
		// A null paused score counts as 0, so the expected score is then 10.0; with 4.0 it would
		// be 14.0.
		manager.recordInt(10, "opponent");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return Float.valueOf((paused == null ? 0 : paused) + 10).equals(manager.getPlayer("opponent").getScore()); }
		}));
		manager.resumeRecording("opponent");
		// Stopping after resuming ends the ghost's run with a Finished report.
		manager.stopRecording("opponent");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return manager.getPlayer("opponent").getFinishedReport() == FinishedReport.Finished; }
		}));
	}

	@Test
	public void reportFinishedEndsWithResults() throws Exception {
		playTogether(7, null);
		manager.updateScore(3f);
		opponentController.updateScore(8f);
		manager.reportFinished(FinishedReport.Finished);
		// The second report is ignored: the state stays ReportedFinish.
		manager.reportFinished(FinishedReport.Quit);
		assertEquals(TournamentState.ReportedFinish, manager.state);
		opponentController.reportFinished(FinishedReport.Finished);
		awaitPlayer("end");
		assertTrue(manager.isFinished());
		List<Player> results = manager.getResults();
		// The opponent's 8 ranks above the player's 3.
		assertEquals("opponent", results.get(0).id);
		assertEquals(me, results.get(1).id);
		assertEquals(FinishedReport.Finished, results.get(1).getFinishedReport());
	}

	@Test
	public void disconnectAndServerClose() throws Exception {
		playTogether(7, null);
		manager.disconnect();
		assertEquals(TournamentState.Disconnected, manager.state);
		// Disconnecting reports the player to the opponent as Quit without a score.
		awaitOpponent(me + " Quit null");

		player.clear();
		opponentController.close();
		playTogether(7, null);
		// Losing the tabler reports an error, leaves the manager Disconnected and empties its
		// players.
		TablerServer.stop();
		awaitPlayer("error");
		assertEquals(TournamentState.Disconnected, manager.state);
		assertTrue(manager.getPlayers().isEmpty());
	}

	@Test
	public void connectAnswerWithNullTablerServerFails() throws Exception {
		manager.connect(game(7, null));
		// The answer as a server that writes its nulls sends it, before the stand-in's comes.
		new TournamentConnectCallback(manager).onSuccess(new JsonResponse(new Gson().fromJson("{\"tablerServer\":null}", JsonObject.class)));
		// A null tabler server in the connect answer drops the manager to Disconnected and reaches
		// the listener as a web services error.
		assertEquals(TournamentState.Disconnected, manager.state);
		assertTrue(player.contains("web error"));
	}

	/** Copies in to out until either ends; the first length bytes, then the rest after a pause. */
	private static void relay(final InputStream in, final OutputStream out, final int length, final long pauseMillis) {
		new Thread() {
			public void run() {
				try {
					byte[] buffer = new byte[4096];
					// Reads at most the bytes still owed while left is positive, then whole
					// buffers. With length 36, reads of 20 then 16 leave left equal to n on the
					// second, so it pauses once; afterwards left is zero or negative and never
					// equals n again. With length 0 it never pauses.
					for (int n, left = length; (n = in.read(buffer, 0, left > 0 ? left : buffer.length)) != -1; left -= n) {
						out.write(buffer, 0, n);
						if (left == n) {
							Thread.sleep(pauseMillis);
						}
					}
				} catch (Exception e) {
					// one side closed
				}
			}
		}.start();
	}

	@Test
	public void messageSplitByReadTimeoutArrivesWhole() throws Exception {
		manager.connect(game(7, null));
		awaitPlayer("enter 1");
		// The opponent reaches the tabler through a relay that stops within the first header for
		// longer than the opponent's read timeout.
		final ServerSocket listening = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Differs from opponentJoins only in the second timeout, 200 instead of 5000, which the
		// relay's 600 ms pause exceeds.
		opponentController = new TablerController("device-o", 1, "opponent", "token-o", "device-o", 2,
				new TablerTimeouts(5000, 200, 1000), new MessageDispatcherImpl(opponentListener, new Handler(Looper.getMainLooper())));
		opponentController.connect("127.0.0.1", listening.getLocalPort());
		Socket client = listening.accept();
		TablerServer tabler = TablerServer.start();
		Socket server = new Socket(tabler.getHost(), tabler.getPort());
		// Client to server passes straight through; only the tabler's replies are held after their
		// first 36 bytes.
		relay(client.getInputStream(), server.getOutputStream(), 0, 0);
		relay(server.getInputStream(), client.getOutputStream(), 36, 600);
		awaitOpponent("enter 2");
		listening.close();
	}

	@Test
	public void callsOutsideStartedTournamentAreDropped() throws Exception {
		// With no tournament connected, these calls must be dropped without effect.
		manager.updateScore(1f);
		manager.reportFinished(FinishedReport.Finished);
		manager.registerSyncEvent("early", 0);
		// The third value rises from 50 to 60000; with it the room locks but is not expected to
		// start during the checks below.
		TablerServer.configure(2, 5000, 60000);
		manager.connect(game(7, null));
		awaitPlayer("enter 1");
		opponentJoins();
		awaitPlayer("locked");
		// Sent between lock and start, so neither the score nor the data may reach the opponent.
		manager.updateScore(5f);
		manager.sendData("early".getBytes());
		assertTrue(manager.syncEventNames.isEmpty());
		assertFalse(manager.isStarted());
		// Gives anything wrongly sent 300 ms to arrive before checking that the opponent saw no
		// "5.0" and no data.
		Thread.sleep(300);
		assertFalse(opponent.toString(), opponent.toString().contains("5.0") || opponent.toString().contains("data"));
	}
}
