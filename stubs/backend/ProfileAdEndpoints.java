package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Profile edits (user/update, user/list-avatars) and the ad service (ads/native/fetch, ads/view,
 * ads/get-install-details, ads/profile/fetch), answered from the server's users and the social
 * state's preset avatars, ads, views and the games seen per user.
 */
final class ProfileAdEndpoints {

	private ProfileAdEndpoints() {
	}

	static void register(BackendServer server) {
		server.register("user/update", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final BackendState.User user = call.requireUser();
				final SocialState social = call.state.social;
				final String avatarId = call.arg("nextpeerAvatarId");
				final byte[] customAvatar = call.files.get("customAvatar");
				if (avatarId != null && !social.avatars.contains(avatarId)) {
					throw new BackendError(404, "No such avatar", 404);
				}
				user.name = call.arg("name");
				user.motto = call.arg("motto");
				user.birthday = call.arg("birthday");
				user.gender = SocialState.intArg(call, "gender");
				user.city = call.arg("city");
				user.countryCode = call.arg("countryCode");
				if (customAvatar != null) {
					final String file = "user-" + user.userId + "-" + (social.files.size() + 1) + ".png";
					social.files.put(file, customAvatar);
					user.imageUrl = call.baseUrl + "files/" + file;
				} else if (avatarId != null) {
					user.imageUrl = call.baseUrl + "files/" + avatarId + ".png";
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("imageUrl", user.imageUrl);
				return out;
			}
		});
		server.register("user/list-avatars", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				final List<Object> list = new ArrayList<Object>();
				for (String id : call.state.social.avatars) {
					final Map<String, Object> avatar = new HashMap<String, Object>();
					avatar.put("id", id);
					avatar.put("imageUrl", call.baseUrl + "files/" + id + ".png");
					list.add(avatar);
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("avatars", list);
				return out;
			}
		});
		server.register("ads/native/fetch", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				// The ads of other games than the asking one, those I have seen least first.
				final String me = call.requireUser().userId;
				final Object game = call.section("app").get("identifier");
				final List<SocialState.Ad> ads = new ArrayList<SocialState.Ad>();
				for (SocialState.Ad ad : call.state.social.ads.values()) {
					if (!ad.storeGameId.equals(game)) {
						int at = 0;
						while (at < ads.size() && views(call.state.social, me, ads.get(at).id) <= views(call.state.social, me, ad.id)) {
							at++;
						}
						ads.add(at, ad);
					}
				}
				final List<Object> list = new ArrayList<Object>();
				for (SocialState.Ad ad : ads) {
					list.add(adJson(call, ad, "3"));
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("nativeAds", list);
				return out;
			}
		});
		server.register("ads/view", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				final String me = call.requireUser().userId;
				final SocialState social = call.state.social;
				Map<String, Integer> mine = social.views.get(me);
				if (mine == null) {
					mine = new HashMap<String, Integer>();
					social.views.put(me, mine);
				}
				for (Object ad : (List<?>) call.section("arguments").get("ads")) {
					final String id = String.valueOf(((Map<?, ?>) ad).get("objectId"));
					if (social.ads.containsKey(id)) {
						mine.put(id, views(social, me, id) + 1);
					}
				}
				return null;
			}
		});
		server.register("ads/get-install-details", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				call.requireUser();
				String adId = call.arg("objectId");
				if (SocialState.intArg(call, "objectType") == 1) {
					// A direct ad in the stream: the post's id, whose ad it is.
					final List<SocialState.Post> posts = call.state.social.posts;
					final int postId = Integer.parseInt(adId);
					adId = postId >= 1 && postId <= posts.size() ? posts.get(postId - 1).adId : null;
				}
				final SocialState.Ad ad = adId == null ? null : call.state.social.ads.get(adId);
				if (ad == null) {
					throw new BackendError(404, "No such ad", 404);
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("storeGameId", ad.storeGameId);
				out.put("directUrl", "market://details?id=" + ad.storeGameId);
				return out;
			}
		});
		server.register("ads/profile/fetch", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) throws BackendError {
				// The games the user has played, and the ads of the others.
				call.requireUser();
				final BackendState.User user = call.state.users.get(call.arg("queryUserId"));
				if (user == null) {
					throw new BackendError(404, "No such user", 404);
				}
				final Set<String> played = SocialState.setOf(call.state.social.games, user.userId);
				final List<Object> installed = new ArrayList<Object>();
				final List<Object> others = new ArrayList<Object>();
				for (SocialState.Ad ad : call.state.social.ads.values()) {
					if (played.contains(ad.storeGameId)) {
						installed.add(adJson(call, ad, "2"));
					} else {
						others.add(adJson(call, ad, "3"));
					}
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("nativeAds", others);
				out.put("installedGames", installed);
				return out;
			}
		});
	}

	private static int views(SocialState social, String userId, String adId) {
		final Map<String, Integer> mine = social.views.get(userId);
		final Integer count = mine == null ? null : mine.get(adId);
		return count == null ? 0 : count;
	}

	/** An ad of a game (type "3" native ad, "2" a profile's game, "1" a stream post) with its install button if it has one. */
	static Map<String, Object> adJson(Call call, SocialState.Ad ad, String type) {
		final Map<String, Object> install = new HashMap<String, Object>();
		install.put("type", "0");
		install.put("text", "Install");
		final List<Object> actions = new ArrayList<Object>();
		if (ad.installable) {
			actions.add(install);
		}
		final Map<String, Object> json = new HashMap<String, Object>();
		json.put("id", ad.id);
		json.put("type", type);
		json.put("imageUrl", call.baseUrl + "files/ad" + ad.id + ".png");
		json.put("title", ad.title);
		json.put("text", ad.text);
		json.put("buttonActions", actions);
		return json;
	}
}
