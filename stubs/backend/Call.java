package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the backend stand-in: its sections and the user its session names.
 */
public final class Call {

	private static final Gson GSON = new Gson();

	public final BackendState state;
	public final String path;
	private final JsonObject request;
	/** The file parts of a multipart request, by name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The url of the server as the client called it, ending in "/". */
	public String baseUrl;
	/** The user of the request's session, or null when it has none. */
	public BackendState.User user;

	Call(BackendState state, String path, JsonObject request) {
		this.state = state;
		this.path = path;
		this.request = request;
	}

	/** A section of the request (device, sdk, app, ads, session, arguments); empty when missing. */
	public Map<String, Object> section(String name) {
		if (!request.has(name) || !request.get(name).isJsonObject()) {
			return new HashMap<String, Object>();
		}
		return GSON.fromJson(request.get(name), new TypeToken<Map<String, Object>>() { }.getType());
	}

	public String arg(String name) {
		final Object value = section("arguments").get(name);
		return value == null ? null : value.toString();
	}

	/** A session token that the state does not know is refused with 401. */
	void checkSession() throws BackendError {
		final Object token = section("session").get("sessionToken");
		if (token == null) {
			return;
		}
		user = state.userBySession(token.toString());
		if (user == null) {
			throw new BackendError(401, "Unknown session", 401);
		}
	}

	/** The session's user; 401 without one. */
	public BackendState.User requireUser() throws BackendError {
		if (user == null) {
			throw new BackendError(401, "No session", 401);
		}
		return user;
	}
}
