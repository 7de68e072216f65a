/*
 * Starts the advertising id lookup and supplies the reflective checks it uses, finding Play
 * Services classes by name instead of importing them. fetchAdvertisingId schedules AdIdFetchTask
 * on a background thread, and that task calls back into the static helpers here. Each helper
 * catches failures and returns false or null instead of throwing, so a device without these
 * classes simply yields no id.
 */
package com.pelverix.android.net;

import android.content.Context;

import com.pelverix.android.common.util.Reflection;
import com.pelverix.android.open.NPLog;

final class AdIdHelper {

	private static String GOOGLE_PLAY_SERVICES_CLASS = "com.google.android.gms.common.GooglePlayServicesUtil";
	
	static String AD_ID_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
	
	public interface AdIdCallback {

		public void onFetched(final String adId);
		
	}
	
	public static void fetchAdvertisingId(final Context context, final AdIdCallback callback) {
		bolts.Task.callInBackground(new AdIdFetchTask(context, callback));
	}
	
	/**
	 * Reports true only when the advertising id client class exists and
	 * isGooglePlayServicesAvailable returns 0; a missing class, a null result or any exception
	 * leaves it false.
	 */
	static boolean isPlayServicesAvailable(Context context) {
        boolean available = false;
        try {
        	if (Reflection.classExists(AD_ID_CLIENT_CLASS)) {
	            Class<?> clz = Class.forName(GOOGLE_PLAY_SERVICES_CLASS);
	            Object result = new Reflection.ReflectionCall(null, "isGooglePlayServicesAvailable")
	                    .setTargetClass(clz)
	                    .addArgument(Context.class, context)
	                    .invoke();
	            // 0 is the Play Services success code
	            available = (result != null ? ((Integer)result).intValue() == 0 : false);
        	}
        } catch (Exception e) {
        	NPLog.e("Could not extract the google play services client id with error" + e);        	
        }

        return available;
    }
	
	/**
	 * Any failure in getId, including a non-String result, is swallowed without logging and gives
	 * null.
	 */
	static String extractAdvertisingId(Object infoRetVal) {
        String adId = null;
        try {
            adId = (String)new Reflection.ReflectionCall(infoRetVal, "getId")
                    .invoke();
        } catch (Exception exc) {
        	// noop
        }
        return adId;
    }
	
	/**
	 * A failed or null isLimitAdTrackingEnabled call counts as not limited, so the caller goes on
	 * to read the id.
	 */
	static boolean isAdTrackingLimited(Object infoRetVal) {
        boolean isLimited = false;
        try {
            Boolean result = (Boolean)new Reflection.ReflectionCall(infoRetVal, "isLimitAdTrackingEnabled")
                    .invoke();
            isLimited = (result != null ? result.booleanValue() : false);
        } catch (Exception exc) {
			// noop
        }
        return isLimited;
    }
}
