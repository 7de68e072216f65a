/*
 * Static front for an AnalyticsClient that init creates once and every later call shares. Until
 * init runs, flush, the track methods and reportEvent do nothing, so events sent earlier are
 * dropped rather than kept for later.
 */
package com.pelverix.android.analytics;

import android.content.Context;

import com.pelverix.android.common.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker {
    private static AnalyticsClient tracker = null;
    private static String prefix = null;
    
    public static void flush() {
        if (null != tracker) {
            tracker.flush();
        }
    }

    public static void init(final String key) {
        // A second init keeps the first client and the first prefix, even when it is given a
        // different key.
        if (null == tracker) {
            Context context = DeviceInfo.getContext();
            String clientId = DeviceInfo.getInstance().getClientId();
            tracker = new AnalyticsClient(context, clientId);
            tracker.start();
            // The prefix joins the key and a fixed marker with a colon, so the key "abc" gives
            // "abc:NPA_", which isAnalyticsKey then matches at the start of a string.
            prefix = String.format("%s:%s", key, "NPA_");
        }
    }
    
    public static void trackWithParam(final String name, final String paramKey, final String paramValue) {
        // Wraps the single key and value in a one-entry map; trackEvent sends a null map instead.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(paramKey, paramValue);
        
        track(name, params);
    }
    
    private static void track(final String name, final Map<String, String> params) {
        if (null != tracker) {
            tracker.track(name, params);
        }
    }
    
    public static void trackEvent(final String name) {
        track(name, null);
    }
    
    public static boolean isAnalyticsKey(final String key) {
        return key.startsWith(prefix);
    }
    
    public static void reportEvent(final String event) {
        if (null != tracker) {
            AnalyticsClient.report(event);
        }
    }
}
