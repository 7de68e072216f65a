package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-memory state of the backend stand-in. Read and changed under its own lock.
 */
public final class BackendState {

	/** A user: anonymous after user/register, with e-mail and password after login/signup. */
	public static final class User {
		public final String userId;
		public final String deviceId;
		public String email;
		public String password;
		public String name;
		public String motto;
		/** yyyy-MM-dd */
		public String birthday;
		public int gender;
		public String city;
		public String countryCode;
		public String imageUrl;

		User(String userId, String deviceId) {
			this.userId = userId;
			this.deviceId = deviceId;
		}
	}

	/** deviceId to what device/awake last said of it. */
	public final Map<String, Map<String, Object>> devices = new HashMap<String, Map<String, Object>>();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** sessionToken to userId. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** The texts that misc/get-client-strings serves, and when they last changed (seconds). */
	public final Map<String, String> strings = new HashMap<String, String>();
	public final Map<String, String> countries = new HashMap<String, String>();
	public long stringsChanged = 0;
	/** Country code to its cities. */
	public final Map<String, List<String>> cities = new HashMap<String, List<String>>();
	/** Mails sent (password resets), as "to: text". */
	public final List<String> mails = new ArrayList<String>();
	/** A message queued for the push server's long polls. */
	public static final class PushMessage {
		public final long id;
		public final Map<String, Object> payload;

		PushMessage(long id, Map<String, Object> payload) {
			this.id = id;
			this.payload = payload;
		}
	}

	/** "user:<userId>" or "game:<app identifier>" to the push messages not yet acknowledged. */
	private final Map<String, List<PushMessage>> pushQueues = new HashMap<String, List<PushMessage>>();
	private long lastPushId = 0;
	/** The arguments of each log/failed-screenshot report. */
	public final List<Map<String, Object>> failedScreenshots = new ArrayList<Map<String, Object>>();
	/** Paths requested, in order; the server's threads add to it while tests read it. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Matches, scores, buddies, posts, files and ads. */
	public final SocialState social = new SocialState();

	BackendState() {
		cities.put("us", Arrays.asList("New York", "Newark", "New Orleans", "Boston", "Chicago"));
		cities.put("gb", Arrays.asList("London", "Leeds", "Liverpool", "Manchester"));
		cities.put("fr", Arrays.asList("Paris", "Lyon", "Marseille"));
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String newId() {
		return UUID.randomUUID().toString();
	}

	public synchronized User userBySession(String token) {
		final String userId = sessions.get(token);
		return userId == null ? null : users.get(userId);
	}

	public synchronized User userByEmail(String email) {
		for (User user : users.values()) {
			if (email != null && email.equalsIgnoreCase(user.email)) {
				return user;
			}
		}
		return null;
	}

	synchronized User newUser(String deviceId) {
		final User user = new User(newId(), deviceId);
		user.name = "Player" + (users.size() + 1);
		users.put(user.userId, user);
		return user;
	}

	/** Adds a user who signed up on another device. */
	public synchronized User addUser(String email, String password) {
		final User user = newUser(newId());
		user.email = email;
		user.password = password;
		return user;
	}

	synchronized String newSession(User user) {
		final String token = newId();
		sessions.put(token, user.userId);
		return token;
	}

	synchronized List<PushMessage> pushQueue(String queue) {
		List<PushMessage> messages = pushQueues.get(queue);
		if (messages == null) {
			messages = new ArrayList<PushMessage>();
			pushQueues.put(queue, messages);
		}
		return messages;
	}

	/** Queues a push message (an NPPushMessageType code and its text) for a user; wakes its polls. */
	public synchronized void queuePush(String userId, int type, String text) {
		final Map<String, Object> payload = new HashMap<String, Object>();
		payload.put("type", type);
		payload.put("text", text);
		pushQueue("user:" + userId).add(new PushMessage(++lastPushId, payload));
		notifyAll();
	}

	/** Sets a text served to clients, as an operator would. */
	public synchronized void putString(String key, String text) {
		strings.put(key, text);
		stringsChanged = now();
	}
}
