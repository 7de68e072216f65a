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

        // This is a shallow copy of baseParams, so putting googleAdId and deviceId into the ads
        // and device maps changes the shared baseParams. Those values then remain for later
        // requests, even ones where they are empty.
        final Map<String, Map<String, Object>> fullParams = new HashMap<String, Map<String, Object>>(provider.baseParams);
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

            // A new session map is made per request and put only in the copy, so it never lands in
            // baseParams.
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

        final String json = new Gson().toJson(fullParams, new ParamsTypeToken(this).getType());
        callback.onResult(json);

    }
}
