/*
 * Holds what the backend is told about this install. A client id is generated once and kept in
 * private preferences, alongside the game key; app, store, carrier, display, OS and hardware
 * values are read from the platform on each call. init creates the single instance only on its
 * first call, and getInstance returns null before that.
 */
package com.pelverix.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

/**
 * What the backend is told about the device, the app and the SDK.
 */
public final class DeviceInfo {

	private static DeviceInfo instance = null;

	private final Context context;
	private final String apiKey;
	private final String clientId;

	private DeviceInfo(Context context, String apiKey) {
		this.context = context;
		this.apiKey = apiKey;
		// The id is a random UUID written with commit, so it is on disk before use. Later launches
		// read it back, so it stays the same until the app's data is cleared.
		final SharedPreferences prefs = context.getSharedPreferences("np__device", Context.MODE_PRIVATE);
		String id = prefs.getString("clientId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("clientId", id).commit();
		}
		clientId = id;
	}

	/**
	 * @param apiKey the game key
	 */
	public static void init(Context context, String apiKey) {
		// Only the first call counts: a later call with another game key keeps the first key.
		if (instance == null) {
			instance = new DeviceInfo(context.getApplicationContext(), apiKey);
		}
	}

	public static DeviceInfo getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance == null ? null : instance.context;
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getSdkType() {
		return "native";
	}

	/** The install id of this app on this device. */
	public String getClientId() {
		return clientId;
	}

	/**
	 * Returns the same value as getClientId.
	 */
	public String getDeviceId() {
		return clientId;
	}

	public Integer getProtocolVersion() {
		return 2;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getLocale() {
		return Locale.getDefault().toString();
	}

	public String getSdkBuild() {
		return AndroidBuild.getBuildId();
	}

	public String getPluginType() {
		return "none";
	}

	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getAppIdentifier() {
		return context.getPackageName();
	}

	/**
	 * The package manager's record of which app installed this one; null when it knows none, as
	 * for a side-loaded install.
	 */
	public String getStore() {
		return context.getPackageManager().getInstallerPackageName(context.getPackageName());
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private boolean granted(String permission) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public String getCarrierName() {
		return telephony() == null ? null : telephony().getNetworkOperatorName();
	}

	public String getMobileCountryCode() {
		// The network operator string is the country code followed by the network code. For
		// example, "310260" gives "310" here and "260" from getMobileNetworkCode; fewer than 3
		// characters gives null.
		final String op = telephony() == null ? null : telephony().getNetworkOperator();
		return op == null || op.length() < 3 ? null : op.substring(0, 3);
	}

	public String getMobileNetworkCode() {
		final String op = telephony() == null ? null : telephony().getNetworkOperator();
		// Needs at least one character after the three of the country code, else null.
		return op == null || op.length() < 4 ? null : op.substring(3);
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}

	public int getPixelDensity() {
		return metrics().densityDpi;
	}

	public int getPixelWidth() {
		return metrics().widthPixels;
	}

	public int getPixelHeight() {
		return metrics().heightPixels;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getMacAddress() {
		// Without the Wi-Fi state permission no lookup is made and null is returned.
		if (!granted(android.Manifest.permission.ACCESS_WIFI_STATE)) {
			return null;
		}
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
	}

	public String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getSerialId() {
		return Build.SERIAL;
	}

	public String getSimNumber() {
		// A missing permission, a missing telephony service and a caught SecurityException all
		// lead to null.
		if (!granted(android.Manifest.permission.READ_PHONE_STATE) || telephony() == null) {
			return null;
		}
		try {
			return telephony().getSimSerialNumber();
		} catch (SecurityException e) {
			return null;
		}
	}
}
