package com.pelverix.android.strings;

import android.content.Context;

import com.pelverix.android.R;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Strings service wrapper which implements initialization and string fetching methods.
 */
public final class StringService {

	////////////////////////////////////////////////////////////////////////////////////////////////
	// NESTED TYPES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The cities list callback interface.
	 */
	@SuppressWarnings("JavaDoc")
	public interface CitiesCallback {
		/**
		 * The list is null when the request failed or its response could not be parsed.
		 */
		public void onCitiesLoaded(List<String> cities);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL FIELDS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/** The static instance. */
	private static StringService instance = null;
	
	/** The strings container. */
	private final Map<String, String> strings = new HashMap<String, String>();
	
	/** The countries container. */
	private final Map<String, StringEntry> countries = new HashMap<String, StringEntry>();

	/** The strings storage. */
	final StringStorage store;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Ctor. Loads strings and sends server's request to get client strings.
	 * 
	 * @param context Context used to locate the files directory.
	 */
	private StringService(Context context) {
		// getFilesDir returns a File with no trailing separator, so the names join straight onto
		// the directory path rather than sitting inside it.
		store = new StringStore(context.getFilesDir() + "np__strings.json", R.raw.nplocalstrings, context.getFilesDir() + "np__countries.json", R.raw.npcountries);				
		// Local strings and countries are loaded before the remote request, so lookups work at
		// once and are replaced when the response arrives.
		loadStrings();
		loadCountries();
        
        // Get remote strings
        String cacheTime = SessionStore.getInstance().getStringsCacheTime();
        // The stored cache time from the last response is sent with the request; the response replaces it
        // with the server's currentTime.
        WebServiceProvider.getInstance().getClientStrings(cacheTime, Locale.getDefault().getLanguage(), new StringsResponseHandler(this));
    }
	
	/**
	 * @return The single instance of {@link StringService}.
	 */
	public static StringService getInstance() {
		// Only logs; it returns null if init was never called.
		if (null == instance) {
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + StringService.class.getSimpleName() + " without initialize it first");
		}
		
		return instance;
	}
	
	/**
	 * Converts HashMap<String, Object> to HashMap<String, String>
	 *
	 * @param mapToConvert The map to be converted.
	 * @return The converted map.
	 */
	static Map<String, String> rawHashMapToStringHashMap(Map<String, Object> mapToConvert) {
		Map<String, String> convertedMap = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : mapToConvert.entrySet()) {
			String key = entry.getKey();
			// The cast throws ClassCastException if any value is not a String, and that is not one
			// of the handlers' caught exceptions.
			String value = (String) entry.getValue();
			convertedMap.put(key, value);
		}
		
		return convertedMap;		
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Initializes the strings module.
	 * 
	 * @param context Context used to locate the files directory.
	 */
	public static void init(Context context) {
		// Later calls are ignored, so a later context is never used and the remote request is sent
		// once.
		if (instance == null) {
			instance = new StringService(context);
		}
	}
	
	/**
	 * Loads strings, available locally.
	 */
	final void loadStrings() {
		// Cleared and refilled so a reload fully reflects the store; lookups in between see an
		// empty map.
		strings.clear();
		strings.putAll(store.getStrings());
	}

	/**
	 * Loads countries, available locally.
	 */
	final void loadCountries() {
		Map<String, String> countriesStrings = store.getCountries();
		
		// Not cleared first, so countries only gain or replace entries across reloads; none are
		// removed.
		for (Map.Entry<String, String> c : countriesStrings.entrySet()) {
			// A null value throws here, since toString is called on it.
			StringEntry s = new StringEntryImpl(c.getKey(), c.getValue().toString());
			countries.put(c.getKey(), s);
		}
	}	
	
	/**
	 * Gets the string that matches the specified key.
	 * 
	 * @param key Key of string.
	 * 
	 * @return The string that matches the specified key or the key itself if the string was
	 * not found.
	 */
	public final String getString(String key) {
		// A missing key returns the key itself, so the UI shows the key instead of null.
		String result = key;
		if (strings.containsKey(key)) {
			result = strings.get(key);
		} else {
			NPLog.e("String service - the key - " + key + " doesn't exist");
		}

		return result;
	}

	/**
	 * Fetches list of cities according to country and language. 
	 * 
	 * @param country - Country of cities.
	 * @param lang - Language of cities names.
	 * @param callback - Listener which will be called when results value will be available.
	 */
	public final void fetchCities(String country, String lang, CitiesCallback callback) {
		// The callback runs on failure too, with a null list.
		WebServiceProvider.getInstance().getCities(country, lang, new CitiesResponseHandler(this, callback));
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// GETTERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @return The countries map.
	 */
	public final Map<String, StringEntry> getCountries() {
		// Returns the live map, so callers see later reloads and can modify the service state.
		return countries;
	}
	
}
