package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's backend (a game service that cannot be reached here): a small HTTP server
 * on 127.0.0.1 that answers the SDK's POSTed JSON {device, sdk, app, ads, session, arguments} from
 * in-memory state. It checks app.apiToken (uuid "/" SHA-1 hex of game key + uuid) against the game
 * key it is given (403 otherwise) and answers 401 to a session token it does not know.
 *
 * Endpoints live in small classes that register themselves on the server (see {@link #register});
 * a later part adds its own class and one line in the constructor.
 */
public final class BackendServer {

	/** Answers one endpoint; returns the response body (a map or bean that Gson writes). */
	public interface Endpoint {
		Object handle(Call call) throws BackendError;
	}

	private final HttpServer server;
	private final String gameKey;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Gson gson = new Gson();
	public final BackendState state = new BackendState();

	public BackendServer(int port, String gameKey) throws IOException {
		this.gameKey = gameKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		// Long polls are held, so each request gets its own thread.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.createContext("/v3/", new PushEndpoints(state));
		AccountEndpoints.register(this);
		PushEndpoints.register(this);
		StringEndpoints.register(this);
		MultiplayerEndpoints.register(this);
		MatchEndpoints.register(this);
		BuddyEndpoints.register(this);
		StreamEndpoints.register(this);
		ProfileAdEndpoints.register(this);
	}

	/** Starts the server on the port that the url of the manifest's backend setting names. */
	public static BackendServer startAt(String serverUrl, String gameKey) throws IOException {
		final BackendServer backend = new BackendServer(java.net.URI.create(serverUrl).getPort(), gameKey);
		backend.start();
		return backend;
	}

	public void register(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	public Endpoint endpoint(String path) {
		return endpoints.get(path);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
		int status = 200;
		Object body;
		if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("files/")) {
			serveFile(exchange, path.substring("files/".length()));
			return;
		}
		try {
			final Endpoint endpoint = endpoints.get(path);
			if (endpoint == null) {
				throw new BackendError(404, "No such endpoint: " + path, 404);
			}
			// An upload is multipart: the request JSON in the part "name", beside the file part.
			final byte[] raw = read(exchange.getRequestBody());
			final Map<String, byte[]> parts = Multipart.parts(exchange.getRequestHeaders().getFirst("Content-Type"), raw);
			final byte[] json = parts == null ? raw : parts.remove("name");
			final JsonObject request = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
			final Call call = new Call(state, path, request);
			if (parts != null) {
				call.files.putAll(parts);
			}
			call.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			checkApiToken(call.section("app"));
			synchronized (state) {
				state.requests.add(path);
				call.checkSession();
				state.social.seen(call);
				body = endpoint.handle(call);
			}
		} catch (BackendError e) {
			status = e.status;
			final Map<String, Object> error = new HashMap<String, Object>();
			error.put("message", e.getMessage());
			error.put("errorCode", e.errorCode);
			body = error;
		} catch (RuntimeException e) {
			status = 400;
			final Map<String, Object> error = new HashMap<String, Object>();
			error.put("message", "Bad request: " + e);
			body = error;
		}
		final byte[] out = gson.toJson(body == null ? new HashMap<String, Object>() : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		final OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private void checkApiToken(Map<String, Object> app) throws BackendError {
		final Object token = app.get("apiToken");
		final String[] parts = token == null ? new String[0] : token.toString().split("/");
		if (parts.length != 2 || !parts[1].equals(sha1Hex(gameKey + parts[0]))) {
			throw new BackendError(403, "Invalid api token: unknown game key", 403);
		}
	}

	static String sha1Hex(String text) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			final StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** A file kept by the social state (uploads, avatars, ad images), or 404. */
	private void serveFile(HttpExchange exchange, String name) throws IOException {
		final byte[] data;
		synchronized (state) {
			data = state.social.files.get(name);
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
		final OutputStream os = exchange.getResponseBody();
		if (data != null) {
			os.write(data);
		}
		os.close();
	}
}
