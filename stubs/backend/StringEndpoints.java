package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client texts and city names.
 */
final class StringEndpoints {

	private StringEndpoints() {
	}

	static void register(BackendServer server) {
		// Texts changed since the client's cache time (same second included); all of them when it has none.
		server.register("misc/get-client-strings", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) {
				final String cacheTime = call.arg("cacheTime");
				final boolean stale = cacheTime == null || Long.parseLong(cacheTime) <= call.state.stringsChanged;
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("strings", stale ? new HashMap<String, String>(call.state.strings) : new HashMap<String, String>());
				out.put("countries", stale ? new HashMap<String, String>(call.state.countries) : new HashMap<String, String>());
				out.put("currentTime", String.valueOf(BackendState.now()));
				return out;
			}
		});
		server.register("misc/get-city", new BackendServer.Endpoint() {
			@Override
			public Object handle(Call call) {
				final String prefix = call.arg("cityPrefix") == null ? "" : call.arg("cityPrefix").toLowerCase();
				final List<String> found = new ArrayList<String>();
				final List<String> all = call.state.cities.get(String.valueOf(call.arg("countryCode")).toLowerCase());
				if (all != null) {
					for (String city : all) {
						if (city.toLowerCase().startsWith(prefix)) {
							found.add(city);
						}
					}
				}
				final Map<String, Object> out = new HashMap<String, Object>();
				out.put("cities", found);
				return out;
			}
		});
	}
}
