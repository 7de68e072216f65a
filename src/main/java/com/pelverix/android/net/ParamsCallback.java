/*
 * Builds the final JSON payload of a request once the advertising ID lookup completes. onFetched
 * starts from a copy of the provider's baseParams and adds the caller's parameters under
 * "arguments", the ad ID, the stored device ID and, when a session exists, a session section. It
 * then serializes the map with Gson and hands the string to the ResponseCallback. Empty or null
 * values are skipped rather than sent.
 */
package com.pelverix.android.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

final class ParamsCallback implements AdIdHelper.AdIdCallback {

    final WebServiceProvider provider;
    final Map<String, Object> params;
    final WebServiceProvider.ResponseCallback callback;

    ParamsCallback(WebServiceProvider provider, Map<String, Object> params, WebServiceProvider.ResponseCallback callback) {
        this.provider = provider;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onFetched(String googleAdId) {

        // A copy of baseParams, with its own ads and device maps, so googleAdId and deviceId stay
        // in this request and never reach the shared baseParams.
        final Map<String, Map<String, Object>> fullParams = new HashMap<String, Map<String, Object>>(provider.baseParams);
        fullParams.put("ads", new HashMap<String, Object>(fullParams.get("ads")));
        fullParams.put("device", new HashMap<String, Object>(fullParams.get("device")));
        // Callers such as registerUser pass null, and then the payload has no arguments key.
        if (params != null) {
            fullParams.put("arguments", params);
        }

        if (!TextUtils.isEmpty(googleAdId)) {
            fullParams.get("ads").put("googleAdId", googleAdId);
        }

        // Add the device ID
        final String deviceId = SessionStore.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            fullParams.get("device").put("deviceId", deviceId);
        }

        // Session params
        if (SessionManager.getInstance().hasSession()) {

            // A fresh map, so only the userId and sessionToken read now are sent.
            fullParams.put("session", new HashMap<String, Object>());
            final String userId = SessionStore.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                fullParams.get("session").put("userId", userId);
            }

            final String sessionToken = SessionStore.getInstance().getSessionToken();
            if (!TextUtils.isEmpty(sessionToken)) {
                fullParams.get("session").put("sessionToken", sessionToken);
            }

        }

        // Only the sdk and app maps are still shared with baseParams here, and they are read, not
        // changed.
        final String json = new Gson().toJson(fullParams, new ParamsTypeToken(this).getType());
        callback.onResult(json);

    }
}
