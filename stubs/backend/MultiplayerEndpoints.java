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
 * connection settings and the id of the game, which the tabler is told on connect. The tabler
 * hands each finished room's final scores back: they are kept as tournament scores and as the
 * match's final scores; once every player of a match has one, each player is sent the "challenge
 * over" push (101). The tabler gives its players the names and pictures of the users here.
 */
final class MultiplayerEndpoints {

	/** The one game this backend serves. */
	static final int GAME_ID = 1;
	static final String GAME_NAME = "Teddy Ninja";

	private MultiplayerEndpoints() {
	}

	/**
	 * Adds the "tabler" section (seconds) and the game's details to a user's own profile; the
	 * game's store link is made from the identifier the app sends.
	 */
	static Map<String, Object> withSettings(Map<String, Object> profile, Call call) {
		final Map<String, Object> tabler = new HashMap<String, Object>();
		tabler.put("tcpConnectionTimeout", 10);
		tabler.put("tcpReadTimeout", 10);
		tabler.put("tcpHeartbeatInterval", 2);
		profile.put("tabler", tabler);
		final Map<String, Object> game = new HashMap<String, Object>();
		game.put("gameId", GAME_ID);
		game.put("name", GAME_NAME);
		game.put("storeUrl", "https://play.google.com/store/apps/details?id=" + call.section("app").get("identifier"));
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

	static void register(final BackendServer server) {
		TablerServer.setResultListener(new TablerServer.ResultListener() {
			@Override
			public void onRoomFinished(int tournamentId, Integer matchId, Map<String, Float> finalScores) {
				synchronized (server.state) {
					final SocialState.Match match = matchId == null ? null : server.state.social.matches.get(matchId);
					final boolean wasOver = match != null && match.finalScores.size() == match.userIds.size();
					for (Map.Entry<String, Float> score : finalScores.entrySet()) {
						if (score.getValue() != null) {
							server.state.social.addScore(tournamentId, score.getKey(), score.getValue(), BackendState.now());
							if (match != null && match.userIds.contains(score.getKey())) {
								match.finalScores.put(score.getKey(), score.getValue());
							}
						}
					}
					if (match != null && !wasOver && match.finalScores.size() == match.userIds.size()) {
						String winner = null;
						for (Map.Entry<String, Float> score : match.finalScores.entrySet()) {
							if (winner == null || score.getValue() > match.finalScores.get(winner)) {
								winner = score.getKey();
							}
						}
						for (String userId : match.userIds) {
							server.state.queuePush(userId, 101, "The challenge is over: " + server.state.users.get(winner).name + " won");
						}
					}
				}
			}
		});
		TablerServer.setUsers(new TablerServer.Users() {
			@Override
			public Map<String, Object> card(String userId) {
				synchronized (server.state) {
					return server.state.users.containsKey(userId) ? SocialState.card(server.state, userId) : null;
				}
			}
		});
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
