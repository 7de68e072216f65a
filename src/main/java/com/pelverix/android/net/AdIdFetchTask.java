/*
 * Looks up the advertising id as a background Callable and delivers the result to the callback on
 * the UI thread through AdIdCallbackTask. It first asks AdIdHelper whether Play Services is
 * available; if not, the callback gets null. Otherwise it calls
 * AdvertisingIdClient.getAdvertisingIdInfo by reflection and passes on the id, or null when ad
 * tracking is limited.
 */
package com.pelverix.android.net;

import android.content.Context;

import com.pelverix.android.common.util.Reflection;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.Callable;

final class AdIdFetchTask implements Callable<Object> {

	final Context context;
	final AdIdHelper.AdIdCallback callback;
	
	AdIdFetchTask(final Context context, final AdIdHelper.AdIdCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	private Object fetchId() {
		// We will first check if the device has Google Play Services
		if (!AdIdHelper.isPlayServicesAvailable(this.context)) {

			bolts.Task.call(new AdIdCallbackTask(this.callback, null), bolts.Task.UI_THREAD_EXECUTOR);
			
		} else {
			
			// If it has Google Play Services we will fetch the advertising client id
			String adId = null;
	        try {
	            Object infoRetVal = new Reflection.ReflectionCall(null, "getAdvertisingIdInfo")
	                    .setTargetClass(Class.forName(AdIdHelper.AD_ID_CLIENT_CLASS))
	                    .addArgument(Context.class, this.context)
	                    .invoke();
	            // A null info object and limited tracking both give null, so an id is only sent
	            // when isLimitAdTrackingEnabled did not report true.
	            adId = (infoRetVal != null ? 
	                    (!AdIdHelper.isAdTrackingLimited(infoRetVal) ? 
	                            AdIdHelper.extractAdvertisingId(infoRetVal) 
	                            : null) 
                            : null);
	        } catch (Exception exc) {
	        	NPLog.e("Unable to obtain AdvertisingIdClient.getAdvertisingIdInfo() with exception: " + exc);
	        } finally {
	        	// Posting from finally means this branch schedules the callback once whether the
	        	// lookup succeeded or threw, and a throw leaves adId null.
	        	bolts.Task.call(new AdIdCallbackTask(this.callback, adId), bolts.Task.UI_THREAD_EXECUTOR);	
	        }	        
		}
		
		return null;
	}
	
	@Override
	public final Object call(){
		return fetchId();
	}
	
}
