package backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tabler.TablerServer;

/**
 * Live tournaments: multiplayer/connect answers where the tabler (its stand-in, started on first
 * use) takes the player for the tournament or match; the user's own profile carries the tabler
 * connection settings and the id of the game, which the tabler is told on connect.
 */
final class MultiplayerEndpoints {

	/** The one game this backend serves. */
	static final int GAME_ID = 1;

	private MultiplayerEndpoints() {
	}

	/** Adds the "tabler" section (seconds) and the game's details to a user's own profile. */
	static Map<String, Object> withSettings(Map<String, Object> profile) {
		final Map<String, Object> tabler = new HashMap<String, Object>();
		tabler.put("tcpConnectionTimeout", 10);
		tabler.put("tcpReadTimeout", 10);
		tabler.put("tcpHeartbeatInterval", 2);
		profile.put("tabler", tabler);
		final Map<String, Object> game = new HashMap<String, Object>();
		game.put("gameId", GAME_ID);
		game.put("tournaments", tournaments());
		profile.put("gameDetails", game);
		return profile;
	}

	/** The game's tournaments: a live one (game mode "0") and an asynchronous one ("2"). */
	static List<Object> tournaments() {
		final String[][] defined = {{"1", "sprint", "Sprint", "0"}, {"2", "duel", "Duel", "2"}};
		final List<Object> out = new ArrayList<Object>();
		for (String[] fields : defined) {
			final Map<String, Object> tournament = new HashMap<String, Object>();
			tournament.put("id", Integer.parseInt(fields[0]));
			tournament.put("uuid", fields[1]);
			tournament.put("name", fields[2]);
			tournament.put("gameMode", fields[3]);
			out.add(tournament);
		}
		return out;
	}

	static void register(BackendServer server) {
		server.register("multiplayer/connect", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				if (call.arg("tournamentId") == null) {
					throw new BackendError(400, "tournamentId is required", 400);
				}
				final TablerServer tabler;
				try {
					tabler = TablerServer.start();
				} catch (IOException e) {
					throw new BackendError(503, "The tabler is not available", 503);
				}
				final Map<String, Object> address = new HashMap<String, Object>();
				address.put("host", tabler.getHost());
				address.put("port", tabler.getPort());
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("tablerServer", address);
				return out;
			}
		});
	}
}
