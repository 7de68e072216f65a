package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gamestream (stream/fetch, stream/me, stream/user, stream/post/add, stream/post/like),
 * answered from the social state's posts and likes. A feed is paged by a position that holds the
 * newest and the oldest post id that the client has ("newest:oldest").
 */
final class StreamEndpoints {

	/** Posts in one page. */
	static final int PAGE = 10;

	/** Seconds between the automatic refreshes that clients are told to make. */
	static final int REFRESH_SECONDS = 30;

	private StreamEndpoints() {
	}

	static void register(BackendServer server) {
		server.register("stream/fetch", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				return page(call, call.requireUser().userId, null);
			}
		});
		server.register("stream/me", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				return page(call, me, me);
			}
		});
		server.register("stream/user", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final BackendState.User author = call.state.users.get(call.arg("queryUserId"));
				if (author == null) {
					throw new BackendError(404, "No such user", 404);
				}
				return page(call, me, author.userId);
			}
		});
		server.register("stream/post/add", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final String text = call.arg("text");
				final byte[] screenshot = call.files.get("screenshot");
				if (text == null && screenshot == null) {
					throw new BackendError(400, "An empty post", 400);
				}
				final SocialState social = call.state.social;
				final SocialState.Post post = new SocialState.Post();
				post.id = social.posts.size() + 1;
				post.userId = me;
				post.text = text;
				if (screenshot != null) {
					social.files.put("post" + post.id + ".png", screenshot);
					post.imageUrl = call.baseUrl + "files/post" + post.id + ".png";
				}
				post.created = BackendState.now();
				social.posts.add(post);
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("postId", String.valueOf(post.id));
				return out;
			}
		});
		server.register("stream/post/like", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final List<SocialState.Post> posts = call.state.social.posts;
				final int id = Integer.parseInt(call.arg("postId"));
				if (id < 1 || id > posts.size()) {
					throw new BackendError(404, "No such post", 404);
				}
				final SocialState.Post post = posts.get(id - 1);
				if (SocialState.intArg(call, "isLiked") != 0) {
					post.likers.add(me);
				} else {
					post.likers.remove(me);
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("isLiked", post.likers.contains(me) ? 1 : 0);
				out.put("likesCount", post.likers.size());
				return out;
			}
		});
	}

	/**
	 * One page of an author's posts (null: everyone's), newest first. Section 0 is the newest
	 * page; 1 the posts just newer than the position's newest; 2 those older than its oldest.
	 */
	static Map<String, Object> page(Call call, String me, String author) {
		final List<SocialState.Post> posts = call.state.social.posts;
		final int section = SocialState.intArg(call, "section");
		int newest = 0;
		int oldest = posts.size() + 1;
		final String position = call.arg("position");
		if (position != null) {
			final String[] ends = position.split(":");
			newest = Integer.parseInt(ends[0]);
			oldest = Integer.parseInt(ends[1]);
		}

		final List<SocialState.Post> page = new ArrayList<SocialState.Post>();
		if (section == 1) {
			// The newer posts nearest to the newest held, so that none is skipped.
			for (SocialState.Post post : posts) {
				if (post.id > newest && (author == null || author.equals(post.userId)) && page.size() < PAGE) {
					page.add(0, post);
				}
			}
		} else {
			for (int i = posts.size() - 1; i >= 0 && page.size() < PAGE; i--) {
				final SocialState.Post post = posts.get(i);
				if ((section == 0 || post.id < oldest) && (author == null || author.equals(post.userId))) {
					page.add(post);
				}
			}
		}
		if (section == 0) {
			newest = page.isEmpty() ? 0 : page.get(0).id;
			oldest = page.isEmpty() ? posts.size() + 1 : page.get(page.size() - 1).id;
		}

		final List<Object> list = new ArrayList<Object>();
		for (SocialState.Post post : page) {
			list.add(postJson(call, me, post));
			newest = Math.max(newest, post.id);
			oldest = Math.min(oldest, post.id);
		}
		final Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("autoRefreshInterval", REFRESH_SECONDS);
		final Map<String, Object> out = new HashMap<String, Object>();
		out.put("posts", list);
		out.put("settings", settings);
		out.put("position", newest + ":" + oldest);
		return out;
	}

	/**
	 * A user's post ("type" 0): its author as title and title image, likes as seen by me; another
	 * user's post offers to challenge its author (action "2"), my own post with an image to share
	 * it (action "3"). A post of an ad is the ad ("type" 1) with its install button.
	 */
	private static Map<String, Object> postJson(Call call, String me, SocialState.Post post) {
		final BackendState state = call.state;
		final Map<String, Object> json;
		if (post.adId != null) {
			json = ProfileAdEndpoints.adJson(call, state.social.ads.get(post.adId), "1");
		} else {
			final Map<String, Object> card = SocialState.card(state, post.userId);
			json = new HashMap<String, Object>();
			json.put("type", "0");
			json.put("userId", post.userId);
			json.put("title", card.get("name"));
			json.put("titleImageUrl", card.get("imageUrl"));
			json.put("text", post.text);
			json.put("imageUrl", post.imageUrl);
			final List<Object> actions = new ArrayList<Object>();
			if (!post.userId.equals(me)) {
				final Map<String, Object> challenge = new HashMap<String, Object>();
				challenge.put("type", "2");
				challenge.put("text", "Challenge");
				actions.add(challenge);
			} else if (post.imageUrl != null) {
				final Map<String, Object> share = new HashMap<String, Object>();
				share.put("type", "3");
				share.put("text", "Share");
				share.put("webViewUrl", post.imageUrl);
				actions.add(share);
			}
			json.put("buttonActions", actions);
		}
		json.put("id", String.valueOf(post.id));
		json.put("creationTimestamp", String.valueOf(post.created));
		json.put("likesCount", post.likers.size());
		json.put("isLiked", post.likers.contains(me) ? 1 : 0);
		return json;
	}
}
