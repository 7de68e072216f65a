package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Devices, registration, sign-up/in/out, password reset and the user's own details.
 */
final class AccountEndpoints {

	private AccountEndpoints() {
	}

	static void register(BackendServer server) {
		server.register("device/awake", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) {
				Object deviceId = call.section("device").get("deviceId");
				if (deviceId == null || !call.state.devices.containsKey(deviceId.toString())) {
					deviceId = BackendState.newId();
				}
				call.state.devices.put(deviceId.toString(), call.section("arguments"));
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("deviceId", deviceId);
				out.put("gpuBlacklist", "");
				out.put("performAutoRegister", 1);
				out.put("currentTime", BackendState.now());
				return out;
			}
		});
		server.register("user/register", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final Object deviceId = call.section("device").get("deviceId");
				if (deviceId == null || !call.state.devices.containsKey(deviceId.toString())) {
					throw new BackendError(400, "Unknown device", 400);
				}
				final BackendState.User user = call.state.newUser(deviceId.toString());
				return session(user, call.state.newSession(user));
			}
		});
		server.register("login/signup", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final BackendState.User user = call.requireUser();
				final String email = call.arg("email");
				final String password = call.arg("password");
				if (email == null || !email.contains("@") || password == null || password.length() == 0) {
					throw new BackendError(400, "E-mail and password are required", 400);
				}
				final BackendState.User owner = call.state.userByEmail(email);
				if (owner != null && owner != user) {
					throw new BackendError(409, "This e-mail is already in use", 409);
				}
				user.email = email;
				user.password = password;
				return new HashMap<String, Object>();
			}
		});
		server.register("login/signin", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final BackendState.User user = call.state.userByEmail(call.arg("email"));
				if (user == null || user.password == null || !user.password.equals(call.arg("password"))) {
					throw new BackendError(403, "Wrong e-mail or password", 403);
				}
				return session(user, call.state.newSession(user));
			}
		});
		server.register("login/reset", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final BackendState.User user = call.state.userByEmail(call.arg("email"));
				if (user == null || user.password == null) {
					throw new BackendError(404, "No account with this e-mail", 404);
				}
				user.password = BackendState.newId().substring(0, 8);
				call.state.mails.add(user.email + ": your new password is " + user.password);
				return new HashMap<String, Object>();
			}
		});
		server.register("login/signout", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				call.state.sessions.remove(call.section("session").get("sessionToken").toString());
				return new HashMap<String, Object>();
			}
		});
		server.register("user/me", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				return MultiplayerEndpoints.withSettings(userDetails(call.requireUser()), call);
			}
		});
		server.register("user/settings", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				return screenSettings(MultiplayerEndpoints.withSettings(userDetails(call.requireUser()), call));
			}
		});
		server.register("user/query", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				final BackendState.User other = call.state.users.get(call.arg("queryUserId"));
				if (other == null) {
					throw new BackendError(404, "No such user", 404);
				}
				return userDetails(other);
			}
		});
	}

	/** Adds what the client's screens are told: e-mail check, report reasons, leaderboard sizes, picture formats. */
	static Map<String, Object> screenSettings(Map<String, Object> profile) {
		final Map<String, Object> global = new HashMap<String, Object>();
		global.put("showXPIndicator", 1);
		global.put("emailValidationPattern", "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
		final List<Object> reasons = new ArrayList<Object>();
		final String[] texts = { "Offensive name or picture", "Cheating", "Spam" };
		for (int i = 0; i < texts.length; i++) {
			final Map<String, Object> reason = new HashMap<String, Object>();
			reason.put("key", String.valueOf(i + 1));
			reason.put("text", texts[i]);
			reasons.add(reason);
		}
		final Map<String, Object> flag = new HashMap<String, Object>();
		flag.put("flagOptions", reasons);
		final Map<String, Object> leaderboard = new HashMap<String, Object>();
		leaderboard.put("maxTopPlayers", 10);
		leaderboard.put("maxSurroundingPlayers", 5);
		final Map<String, Object> moments = new HashMap<String, Object>();
		moments.put("maxScreenshots", 3);
		moments.put("intervalBetweenScreenshots", 10);
		moments.put("firstScreenshotTime", 5);
		final Map<String, Object> screens = new HashMap<String, Object>();
		screens.put("global", global);
		screens.put("flagOpponent", flag);
		screens.put("leaderboard", leaderboard);
		screens.put("inGameMoments", moments);
		profile.put("screenSettings", screens);
		final Map<String, Object> avatar = new HashMap<String, Object>();
		avatar.put("quality", 0.8);
		avatar.put("format", "JPEG");
		profile.put("avatar", avatar);
		final Map<String, Object> screenshot = new HashMap<String, Object>();
		screenshot.put("quality", 0.8);
		screenshot.put("format", "JPEG");
		screenshot.put("forceKHR", 0);
		profile.put("screenshot", screenshot);
		return profile;
	}

	static Map<String, Object> session(BackendState.User user, String token) {
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("userId", user.userId);
		out.put("sessionToken", token);
		return out;
	}

	/** {userDetails: {...}} with the fields a profile shows. */
	static Map<String, Object> userDetails(BackendState.User user) {
		final Map<String, Object> details = new HashMap<String, Object>();
		details.put("userId", user.userId);
		details.put("name", user.name);
		details.put("searchCode", user.userId.substring(0, 6));
		details.put("motto", user.motto);
		details.put("birthday", user.birthday);
		details.put("gender", String.valueOf(user.gender));
		details.put("city", user.city);
		details.put("countryCode", user.countryCode);
		details.put("imageUrl", user.imageUrl);
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("userDetails", details);
		return out;
	}
}
