package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Buddies (buddy/add, buddy/approve, buddy/remove, buddy/list-buddies, buddy/list-buddies-user,
 * buddy/list-incoming-requests, buddy/list-sent-requests), user/search and user/flag, answered
 * from the social state's buddies, requests and flags and the server's users.
 */
final class BuddyEndpoints {

	private BuddyEndpoints() {
	}

	static void register(BackendServer server) {
		server.register("buddy/add", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final String other = SocialState.otherUser(call, "buddyUserId").userId;
				final SocialState social = call.state.social;
				// A request to a user who has already asked me makes us buddies.
				if (social.requestsTo(me).containsKey(other)) {
					approve(social, me, other);
					call.state.queuePush(other, 201, call.user.name + " accepted your buddy request");
				} else if (!SocialState.setOf(social.buddies, me).contains(other) && !social.requestsTo(other).containsKey(me)) {
					social.requestsTo(other).put(me, BackendState.now());
					call.state.queuePush(other, 200, call.user.name + " sent you a buddy request");
				}
				return null;
			}
		});
		server.register("buddy/approve", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final String other = SocialState.otherUser(call, "buddyUserId").userId;
				if (!call.state.social.requestsTo(me).containsKey(other)) {
					throw new BackendError(404, "No buddy request from this user", 404);
				}
				approve(call.state.social, me, other);
				call.state.queuePush(other, 201, call.user.name + " accepted your buddy request");
				return null;
			}
		});
		server.register("buddy/remove", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				// Removes a buddy, cancels my request or denies theirs.
				final String me = call.requireUser().userId;
				final String other = SocialState.otherUser(call, "buddyUserId").userId;
				final SocialState social = call.state.social;
				SocialState.setOf(social.buddies, me).remove(other);
				SocialState.setOf(social.buddies, other).remove(me);
				social.requestsTo(me).remove(other);
				social.requestsTo(other).remove(me);
				return null;
			}
		});
		server.register("buddy/list-buddies", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final Set<String> accepted = SocialState.setOf(call.state.social.justAccepted, me);
				final Map<String, Object> out = buddies(call.state, me, accepted);
				accepted.clear();
				return out;
			}
		});
		server.register("buddy/list-buddies-user", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				final BackendState.User other = call.state.users.get(call.arg("queryUserId"));
				if (other == null) {
					throw new BackendError(404, "No such user", 404);
				}
				return buddies(call.state, other.userId, Collections.<String>emptySet());
			}
		});
		server.register("buddy/list-incoming-requests", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final List<Object> list = new ArrayList<Object>();
				for (Map.Entry<String, Long> request : call.state.social.requestsTo(me).entrySet()) {
					list.add(request(call.state, request.getKey(), request.getValue()));
				}
				return requests(list);
			}
		});
		server.register("buddy/list-sent-requests", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final List<Object> list = new ArrayList<Object>();
				for (Map.Entry<String, Map<String, Long>> requests : call.state.social.requests.entrySet()) {
					final Long time = requests.getValue().get(me);
					if (time != null) {
						list.add(request(call.state, requests.getKey(), time));
					}
				}
				return requests(list);
			}
		});
		server.register("user/search", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				// Other users whose name starts with the query, ignoring case.
				final String me = call.requireUser().userId;
				final String query = call.arg("query").toLowerCase(Locale.US);
				final List<Object> list = new ArrayList<Object>();
				for (BackendState.User user : call.state.users.values()) {
					if (!user.userId.equals(me) && user.name != null && user.name.toLowerCase(Locale.US).startsWith(query)) {
						list.add(SocialState.card(call.state, user.userId));
					}
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("users", list);
				return out;
			}
		});
		server.register("user/flag", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final String other = SocialState.otherUser(call, "flagUserId").userId;
				call.state.social.flags.add(new String[] { me, other, String.valueOf(SocialState.intArg(call, "flagReason")) });
				return null;
			}
		});
	}

	private static void approve(SocialState social, String me, String requester) {
		social.requestsTo(me).remove(requester);
		SocialState.setOf(social.buddies, me).add(requester);
		SocialState.setOf(social.buddies, requester).add(me);
		SocialState.setOf(social.justAccepted, requester).add(me);
	}

	private static Map<String, Object> buddies(BackendState state, String userId, Set<String> accepted) {
		final List<Object> list = new ArrayList<Object>();
		for (String buddy : SocialState.setOf(state.social.buddies, userId)) {
			final Map<String, Object> card = SocialState.card(state, buddy);
			card.put("isJustAcceptedFriendRequest", accepted.contains(buddy) ? 1 : 0);
			list.add(card);
		}
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("buddies", list);
		return out;
	}

	private static Map<String, Object> request(BackendState state, String userId, long time) {
		final Map<String, Object> json = new HashMap<String, Object>();
		json.put("openTimestamp", String.valueOf(time));
		json.put("userDetails", SocialState.card(state, userId));
		return json;
	}

	private static Map<String, Object> requests(List<Object> list) {
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("requests", list);
		return out;
	}
}
