/*
 * Turns the serialized request parameters into a JSON body request: onResult parses the payload
 * into a JsonObject, wraps it in a JsonBodyRequest with success and error listeners, queues it on
 * the provider's shared Volley queue, then attaches it to the handle. Parse failures go straight
 * to the handle's callback on the calling thread, and nothing is sent.
 */
package com.pelverix.android.net;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.pelverix.android.open.NPLog;

final class JsonResponseCallback implements WebServiceProvider.ResponseCallback {

    final WebServiceProvider provider;
    final RequestHandle requestHandle;
    final String url;

    JsonResponseCallback(WebServiceProvider provider, RequestHandle requestHandle, String url) {
        this.provider = provider;
        this.requestHandle = requestHandle;
        this.url = url;
    }

    @Override
    public final void onResult(final String payload) {

        if (requestHandle.isCancelled()) {
            return;
        }

        NPLog.i("NPWebServiceProvider - sending request to url: " + url);

        // The prior value, "true" when unset, is saved before keep-alive is turned off and handed
        // to both listeners.
        final String originalKeepAliveProperty = System.getProperty("http.keepAlive", "true");
        System.setProperty("http.keepAlive", "false");

        final JsonObject json;
        try {
            json = new JsonParser().parse(payload).getAsJsonObject();
        } catch (JsonParseException jse) {
            requestHandle.getCallback().onFailure(jse, "NPWebServiceProvider - failed to create JsonObject. ", null);
            return;
        } catch (IllegalStateException ise) {
            requestHandle.getCallback().onFailure(ise, "NPWebServiceProvider - failed to create JsonObject. ", null);
            return;
        }

        final JsonBodyRequest jsonRequest = new JsonBodyRequest(
            url,
            json,
            new JsonSuccessListener(
                    provider,
                url,
                requestHandle,
                originalKeepAliveProperty
            ),
            new JsonErrorListener(
                    provider,
                requestHandle,
                originalKeepAliveProperty
            )
        );

        // One retry; the backoff multiplier of 1 doubles the timeout, 15000 ms first, then 30000
        // ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(WebServiceProvider.jsonTimeoutMs, 1, 1.0f));


        provider.requestQueue.add(jsonRequest);

        requestHandle.setRequest(jsonRequest);

    }
}
