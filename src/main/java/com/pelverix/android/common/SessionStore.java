package com.pelverix.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device and session values that outlive the process, kept in shared preferences.
 * getInstance() is null until init has run.
 */
public final class SessionStore {

	private static SessionStore instance = null;

	private final SharedPreferences prefs;

	private SessionStore(Context context) {
		prefs = context.getSharedPreferences("np__session", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		// The first init wins; later contexts are ignored.
		if (instance == null) {
			instance = new SessionStore(context);
		}
	}

	public static SessionStore getInstance() {
		return instance;
	}

	private String get(String key) {
		return prefs.getString(key, null);
	}

	private void put(String key, String value) {
		// commit writes synchronously, so every setter has stored its value before it returns. A
		// null value removes the key.
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * Each getter returns null until its value is first set.
	 */
	public String getDeviceId() { return get("deviceId"); }
	public void setDeviceId(String deviceId) { put("deviceId", deviceId); }
	public String getUserId() { return get("userId"); }
	public void setUserId(String userId) { put("userId", userId); }
	public String getSessionToken() { return get("sessionToken"); }
	public void setSessionToken(String sessionToken) { put("sessionToken", sessionToken); }
	/** The SDK build id of the last run. */
	public String getLastBuildId() { return get("lubu"); }
	/**
	 * The key strings are what earlier runs stored; changing them loses those values.
	 */
	public void setLastBuildId(String buildId) { put("lubu", buildId); }
	/** The server time of the last strings response, sent back as the strings cache time. */
	public String getStringsCacheTime() { return get("sla"); }
	public void setStringsCacheTime(String cacheTime) { put("sla", cacheTime); }

	public boolean isAuthenticated() {
		// False until setAuthenticated(true) has been stored.
		return prefs.getBoolean("authenticated", false);
	}

	public void setAuthenticated(boolean authenticated) {
		prefs.edit().putBoolean("authenticated", authenticated).commit();
	}

	public boolean isKeepHistory() {
		// True until disableKeepHistory runs; this class has no way back to true.
		return prefs.getBoolean("keepHistory", true);
	}

	public void disableKeepHistory() {
		prefs.edit().putBoolean("keepHistory", false).commit();
	}
}
