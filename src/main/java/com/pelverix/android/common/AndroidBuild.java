package com.pelverix.android.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Build facts of the SDK and the device, and the backend address that the manifest's
 * meta-data {@code com.pelverix.android.SERVER_URL} names.
 */
public final class AndroidBuild {

	public static final String SERVER_URL_KEY = "com.pelverix.android.SERVER_URL";

	/**
	 * Sent to the backend through DeviceInfo.getSdkBuild.
	 */
	private static final String BUILD_ID = "2.0.8";

	/**
	 * These values are read once, when the class loads.
	 */
	public static final int sdkInt = Build.VERSION.SDK_INT;

	public static final String androidApiLevel = String.valueOf(Build.VERSION.SDK_INT);

	private AndroidBuild() {
	}

	public static String getBuildId() {
		return BUILD_ID;
	}

	/**
	 * @return the backend base url, ending in "/", or null when the setting is missing.
	 */
	public static String getServerUrl() {
		// AppContext.init must have run first; the context is dereferenced without a check.
		final Context context = AppContext.getInstance().getContext();
		try {
			final ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String url = info.metaData == null ? null : info.metaData.getString(SERVER_URL_KEY);
			// A value "x/api" becomes "x/api/", so relative paths can be appended directly.
			if (url != null && !url.endsWith("/")) {
				url += "/";
			}
			return url;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
