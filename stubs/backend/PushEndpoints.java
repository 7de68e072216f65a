package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push server (the SDK's long-poll message service): POST v3/user/fetch and
 * v3/game/fetch hold each request until a message is queued for the session's user (or for the
 * game) after the ack the client sends, or until the wait runs out, then answer
 * {ack, messages:[{payload:{type, text}}]}. The backend's endpoints queue the messages with
 * {@link BackendState#queuePush}. An unknown session gets 401, as on the backend. Also the
 * backend's log/failed-screenshot, which keeps each report.
 */
public final class PushEndpoints implements HttpHandler {

	/** How long a poll is held; shorter than the client's read timeout (60 s). */
	public static long waitMillis = 20000;

	private final BackendState state;
	private final Gson gson = new Gson();

	PushEndpoints(BackendState state) {
		this.state = state;
	}

	static void register(BackendServer server) {
		server.register("log/failed-screenshot", new BackendServer.Endpoint() {
			public Object handle(Call call) {
				call.state.failedScreenshots.add(call.section("arguments"));
				return null;
			}
		});
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		final String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
		int status = 200;
		Object body;
		try {
			final Call call = new Call(state, path, JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject());
			final String queue;
			synchronized (state) {
				state.requests.add(path);
				call.checkSession();
				if (path.equals("v3/user/fetch")) {
					queue = "user:" + call.requireUser().userId;
				} else if (path.equals("v3/game/fetch")) {
					queue = "game:" + call.section("app").get("identifier");
				} else {
					throw new BackendError(404, "No such endpoint: " + path, 404);
				}
			}
			final String ack = call.arg("messageAck");
			body = fetch(queue, ack == null ? 0 : (long) Double.parseDouble(ack));
		} catch (BackendError e) {
			status = e.status;
			final Map<String, Object> error = new HashMap<String, Object>();
			error.put("message", e.getMessage());
			body = error;
		} catch (RuntimeException e) {
			status = 400;
			final Map<String, Object> error = new HashMap<String, Object>();
			error.put("message", "Bad request: " + e);
			body = error;
		}
		final byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		final OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Drops what the client acknowledged, then waits for anything newer. */
	private Map<String, Object> fetch(String queue, long ack) {
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		long last = ack;
		synchronized (state) {
			final long deadline = System.currentTimeMillis() + waitMillis;
			final List<BackendState.PushMessage> pending = state.pushQueue(queue);
			while (true) {
				while (!pending.isEmpty() && pending.get(0).id <= ack) {
					pending.remove(0);
				}
				final long left = deadline - System.currentTimeMillis();
				if (!pending.isEmpty() || left <= 0) {
					break;
				}
				try {
					state.wait(left);
				} catch (InterruptedException e) {
					break;
				}
			}
			for (BackendState.PushMessage message : pending) {
				final Map<String, Object> item = new HashMap<String, Object>();
				item.put("payload", message.payload);
				messages.add(item);
				last = message.id;
			}
		}
		final Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("ack", last);
		reply.put("messages", messages);
		return reply;
	}

	private static String read(InputStream in) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
