package com.pelverix.android.net;

import com.google.gson.JsonObject;
import com.pelverix.android.open.NPLog;

/**
 * Response listener for JSON requests. It hands the parsed body to the provider and then restores
 * the http.keepAlive system property.
 */
final class JsonSuccessListener implements com.android.volley.Response.Listener {
	
	final WebServiceProvider service;
	final String url;
	final RequestHandle handle;
	final String keepAlive;
	
	
	JsonSuccessListener(WebServiceProvider service, String url, RequestHandle handle, String keepAlive){
		this.service = service;
		this.url = url;
		this.handle = handle;
		this.keepAlive = keepAlive;
	}

	@Override
	public final void onResponse(final Object rawResponse) {
		
		// The response must be a JsonObject. Any other type throws ClassCastException before dispatch, so
		// the property is then not restored.
		final JsonObject serverResponse = (JsonObject) rawResponse;
		
		NPLog.i("NPWebServiceProvider - success response from url: " + url + " with " + serverResponse.toString());
		
		// Dispatch runs first and the property is restored afterwards. A null keepAlive would make
		// System.setProperty throw at that point.
		service.dispatchSuccessResponse(handle, new JsonResponse(serverResponse));
		
		// Reset the keep alive property.
		System.setProperty("http.keepAlive", keepAlive);
	}
}
