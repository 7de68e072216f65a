package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Challenges (match/create, match/random, match/fetch, match/archive) and leaderboards
 * (leaderboard/fetch), answered from the social state's matches and scores.
 */
final class MatchEndpoints {

	/** A match is open for a day from its creation. */
	static final long MATCH_SECONDS = 24 * 60 * 60;

	/** Players in a random match. */
	static final int RANDOM_MATCH_SIZE = 2;

	private MatchEndpoints() {
	}

	static void register(BackendServer server) {
		server.register("match/create", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final List<String> invitees = new ArrayList<String>();
				for (Object invitee : (List<?>) call.section("arguments").get("invitees")) {
					if (!call.state.users.containsKey(invitee.toString())) {
						throw new BackendError(404, "No such user", 404);
					}
					invitees.add(invitee.toString());
				}
				final SocialState.Match match = newMatch(call.state.social, me, SocialState.intArg(call, "tournamentId"), false);
				for (String invitee : invitees) {
					if (!match.userIds.contains(invitee)) {
						match.userIds.add(invitee);
						call.state.queuePush(invitee, 100, call.user.name + " challenged you");
					}
				}
				return matchId(match);
			}
		});
		server.register("match/random", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final int tournamentId = SocialState.intArg(call, "tournamentId");
				// Joins an open random match of the tournament, or opens one.
				for (SocialState.Match match : call.state.social.matches.values()) {
					if (match.random && match.tournamentId == tournamentId && !match.userIds.contains(me)
							&& match.userIds.size() < RANDOM_MATCH_SIZE
							&& BackendState.now() <= match.timeCreated + MATCH_SECONDS) {
						match.userIds.add(me);
						return matchId(match);
					}
				}
				return matchId(newMatch(call.state.social, me, tournamentId, true));
			}
		});
		server.register("match/fetch", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final List<Object> list = new ArrayList<Object>();
				for (SocialState.Match match : call.state.social.matches.values()) {
					if (match.userIds.contains(me) && !match.archivedBy.contains(me)) {
						list.add(matchJson(call.state, match));
					}
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("matches", list);
				return out;
			}
		});
		server.register("match/archive", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final SocialState.Match match = call.state.social.matches.get(SocialState.intArg(call, "matchId"));
				if (match == null || !match.userIds.contains(me)) {
					throw new BackendError(404, "No such match", 404);
				}
				match.archivedBy.add(me);
				return null;
			}
		});
		server.register("leaderboard/fetch", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				return leaderboard(call, call.requireUser().userId);
			}
		});
	}

	private static SocialState.Match newMatch(SocialState social, String me, int tournamentId, boolean random) {
		final SocialState.Match match = new SocialState.Match();
		match.id = social.matches.size() + 1;
		match.tournamentId = tournamentId;
		match.creatorUserId = me;
		match.random = random;
		match.timeCreated = BackendState.now();
		match.userIds.add(me);
		social.matches.put(match.id, match);
		return match;
	}

	private static Map<String, Object> matchId(SocialState.Match match) {
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("matchId", String.valueOf(match.id));
		return out;
	}

	/** Ongoing ("0") until every player has a final score, then completed ("1"). */
	private static Map<String, Object> matchJson(BackendState state, SocialState.Match match) {
		final List<Object> users = new ArrayList<Object>();
		for (String userId : match.userIds) {
			final Map<String, Object> user = SocialState.card(state, userId);
			final Float score = match.finalScores.get(userId);
			user.put("status", score == null ? "0" : "1");
			user.put("finalScore", score == null ? 0f : score);
			users.add(user);
		}
		final Map<String, Object> json = new HashMap<String, Object>();
		json.put("id", match.id);
		json.put("tournamentId", match.tournamentId);
		json.put("creatorUserId", match.creatorUserId);
		json.put("status", match.finalScores.size() == match.userIds.size() ? "1" : "0");
		json.put("timeCreated", String.valueOf(match.timeCreated));
		json.put("expirationTime", String.valueOf(match.timeCreated + MATCH_SECONDS));
		json.put("users", users);
		return json;
	}

	/**
	 * Each player's best score of the tournament in the period (timeRange 0 today, 1 yesterday,
	 * 2 this week, 3 last week, 4 all time), ranked high to low, earlier first on a tie; section
	 * 0 is the top, 1 the bottom, 2 the players around me.
	 */
	static Map<String, Object> leaderboard(Call call, String me) {
		final int tournamentId = SocialState.intArg(call, "tournamentId");
		final int amount = SocialState.intArg(call, "amount");
		final long[] range = periodRange(SocialState.intArg(call, "timeRange"), BackendState.now());

		final Map<String, SocialState.Score> best = new HashMap<String, SocialState.Score>();
		for (SocialState.Score score : call.state.social.scores) {
			if (score.tournamentId == tournamentId && score.time >= range[0] && score.time < range[1]) {
				final SocialState.Score held = best.get(score.userId);
				if (held == null || score.score > held.score) {
					best.put(score.userId, score);
				}
			}
		}
		final List<SocialState.Score> ranked = new ArrayList<SocialState.Score>(best.values());
		Collections.sort(ranked, new Comparator<SocialState.Score>() {
			@Override
			public int compare(SocialState.Score a, SocialState.Score b) {
				if (a.score != b.score) {
					return a.score > b.score ? -1 : 1;
				}
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});

		int from = 0;
		final int section = SocialState.intArg(call, "section");
		if (section == 1) {
			from = Math.max(0, ranked.size() - amount);
		} else if (section == 2) {
			from = ranked.size();
			for (int i = 0; i < ranked.size(); i++) {
				if (ranked.get(i).userId.equals(me)) {
					from = Math.max(0, Math.min(i - amount / 2, ranked.size() - amount));
				}
			}
		}
		final List<Object> players = new ArrayList<Object>();
		for (int i = from; i < Math.min(ranked.size(), from + amount); i++) {
			final SocialState.Score score = ranked.get(i);
			final Map<String, Object> card = SocialState.card(call.state, score.userId);
			final Map<String, Object> player = new HashMap<String, Object>();
			player.put("userId", score.userId);
			player.put("userName", card.get("name"));
			player.put("imageUrl", card.get("imageUrl"));
			player.put("score", score.score);
			player.put("position", i + 1);
			players.add(player);
		}
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("players", players);
		return out;
	}

	/** [from, to) in seconds of a period around a time; days in UTC, weeks from Monday. */
	static long[] periodRange(int period, long now) {
		final Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
		day.setTimeInMillis(now * 1000);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		final long today = day.getTimeInMillis() / 1000;
		final long week = today - ((day.get(Calendar.DAY_OF_WEEK) + 5) % 7) * 86400L;
		switch (period) {
		case 0:
			return new long[] { today, Long.MAX_VALUE };
		case 1:
			return new long[] { today - 86400L, today };
		case 2:
			return new long[] { week, Long.MAX_VALUE };
		case 3:
			return new long[] { week - 7 * 86400L, week };
		default:
			return new long[] { Long.MIN_VALUE, Long.MAX_VALUE };
		}
	}
}
