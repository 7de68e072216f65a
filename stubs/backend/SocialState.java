package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's social state, beside its users and sessions: matches, scores, buddies
 * and buddy requests, flags, gamestream posts and likes, uploaded files, and its small ad
 * service (a few ads of games, the views and the games seen per user). Changed under the
 * server's state lock.
 */
public final class SocialState {

	public static final class Match {
		public int id;
		public int tournamentId;
		public String creatorUserId;
		public boolean random;
		public long timeCreated;
		public final List<String> userIds = new ArrayList<String>();
		/** userId to final score, once the player has played. */
		public final Map<String, Float> finalScores = new HashMap<String, Float>();
		public final Set<String> archivedBy = new HashSet<String>();
	}

	public static final class Score {
		public int tournamentId;
		public String userId;
		public float score;
		public long time;
	}

	public static final class Post {
		public int id;
		public String userId;
		public String text;
		public String imageUrl;
		public long created;
		public final Set<String> likers = new HashSet<String>();
		/** The ad (of social.ads) that this post promotes in the stream, or null for a user's post. */
		public String adId;
	}

	public static final class Ad {
		public final String id;
		public final String title;
		public final String text;
		public final String storeGameId;
		/** Whether the ad comes with its install button. */
		public boolean installable = true;

		Ad(String id, String title, String text, String storeGameId) {
			this.id = id;
			this.title = title;
			this.text = text;
			this.storeGameId = storeGameId;
		}
	}

	public final Map<Integer, Match> matches = new LinkedHashMap<Integer, Match>();
	public final List<Score> scores = new ArrayList<Score>();
	/** Each user's buddies. */
	public final Map<String, Set<String>> buddies = new HashMap<String, Set<String>>();
	/** Open buddy requests: receiver to (sender to time in seconds). */
	public final Map<String, Map<String, Long>> requests = new HashMap<String, Map<String, Long>>();
	/** A requester's new buddies that the requester has not listed yet. */
	public final Map<String, Set<String>> justAccepted = new HashMap<String, Set<String>>();
	/** Flags: reporter, flagged user, reason. */
	public final List<String[]> flags = new ArrayList<String[]>();
	/** Oldest first; a post's id is its place in the list plus one. */
	public final List<Post> posts = new ArrayList<Post>();
	/** Files served under files/: uploads, preset avatars and ad images. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Preset avatar ids (their images are files/<id>.png). */
	public final List<String> avatars = new ArrayList<String>();
	public final Map<String, Ad> ads = new LinkedHashMap<String, Ad>();
	/** Per user: ad id to times viewed. */
	public final Map<String, Map<String, Integer>> views = new HashMap<String, Map<String, Integer>>();
	/** Per user: the app identifiers of the games the user's requests came from. */
	public final Map<String, Set<String>> games = new HashMap<String, Set<String>>();

	SocialState() {
		final int[] colors = { 0xE53935, 0x43A047, 0x1E88E5, 0xFDD835 };
		for (int i = 0; i < colors.length; i++) {
			avatars.add("avatar" + (i + 1));
			files.put("avatar" + (i + 1) + ".png", Placeholder.png(colors[i]));
		}
		ads.put("1", new Ad("1", "Teddy Ninja", "Slice your way up the tower.", "com.selnovan.teddyninja"));
		ads.put("2", new Ad("2", "Rocket Goat", "How high can a goat fly?", "com.example.rocketgoat"));
		ads.put("3", new Ad("3", "Word Towers", "Stack letters, build words.", "com.example.wordtowers"));
		for (String id : ads.keySet()) {
			files.put("ad" + id + ".png", Placeholder.png(0x8E24AA - 0x202000 * Integer.parseInt(id)));
		}
	}

	/** Notes the game (app identifier) that a signed-in user's request came from. */
	void seen(Call call) {
		final Object game = call.section("app").get("identifier");
		if (call.user != null && game != null) {
			setOf(games, call.user.userId).add(game.toString());
		}
	}

	/** Keeps a score a player made in a tournament, at a time in seconds. */
	public void addScore(int tournamentId, String userId, float score, long time) {
		final Score entry = new Score();
		entry.tournamentId = tournamentId;
		entry.userId = userId;
		entry.score = score;
		entry.time = time;
		scores.add(entry);
	}

	static <K, V> Set<V> setOf(Map<K, Set<V>> map, K key) {
		Set<V> set = map.get(key);
		if (set == null) {
			set = new HashSet<V>();
			map.put(key, set);
		}
		return set;
	}

	Map<String, Long> requestsTo(String userId) {
		Map<String, Long> map = requests.get(userId);
		if (map == null) {
			map = new LinkedHashMap<String, Long>();
			requests.put(userId, map);
		}
		return map;
	}

	/** An argument as an int; Gson reads JSON numbers as doubles. */
	static int intArg(Call call, String name) {
		final Object value = call.section("arguments").get(name);
		if (value == null) {
			throw new IllegalArgumentException("missing " + name);
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
	}

	/** A user as lists show one: userId, name, countryCode, imageUrl. */
	static Map<String, Object> card(BackendState state, String userId) {
		final BackendState.User user = state.users.get(userId);
		final Map<String, Object> card = new HashMap<String, Object>();
		card.put("userId", userId);
		card.put("name", user.name);
		card.put("countryCode", user.countryCode);
		card.put("imageUrl", user.imageUrl);
		return card;
	}

	/** The other user an argument names; 404 when unknown or when it is the caller. */
	static BackendState.User otherUser(Call call, String name) throws BackendError {
		final BackendState.User other = call.state.users.get(call.arg(name));
		if (other == null || other == call.user) {
			throw new BackendError(404, "No such user", 404);
		}
		return other;
	}
}
