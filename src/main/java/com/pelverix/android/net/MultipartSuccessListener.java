/*
 * Takes a successful multipart response from Volley, logs it, and wraps it in a JsonResponse for
 * WebServiceProvider.dispatchSuccessResponse. It then writes the captured value back to
 * http.keepAlive.
 */
package com.pelverix.android.net;

import com.google.gson.JsonObject;
import com.pelverix.android.open.NPLog;

final class MultipartSuccessListener implements com.android.volley.Response.Listener {
	
	final WebServiceProvider service;
	final String url;
	final RequestHandle handle;
	final String keepAlive;
	
	MultipartSuccessListener(WebServiceProvider service, String url, RequestHandle handle, String keepAlive){
		this.service = service;
		this.url = url;
		this.handle = handle;
		this.keepAlive = keepAlive;
	}

	@Override
	public final void onResponse(Object rawResponse) {
		
		// A null response passes this cast; any type other than JsonObject throws
		// ClassCastException before dispatch.
		final JsonObject response = (JsonObject) rawResponse;
		
		// The concatenation calls toString implicitly, and a null response prints as "null"
		// instead of throwing here.
		NPLog.i("NPWebServiceProvider - success response from url: " + url + " with " + response);
		
		service.dispatchSuccessResponse(handle, new JsonResponse(response));
		
		// Reset the keep alive property.
		System.setProperty("http.keepAlive", keepAlive);
	}
}
