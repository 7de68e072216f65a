/*
 * Handles Volley's error callback for a multipart request in the same way as the JSON path. It
 * wraps a missing error in a plain Exception, logs the status code or "Unknown", and then
 * dispatches the cause and any network response through WebServiceProvider.dispatchErrorResponse.
 * Afterwards it writes the captured value back to http.keepAlive.
 */
package com.pelverix.android.net;

import com.pelverix.android.open.NPLog;

final class MultipartErrorListener implements com.android.volley.Response.ErrorListener {
	
	final WebServiceProvider service;
	final RequestHandle handle;
	final String keepAlive;

	
	MultipartErrorListener(WebServiceProvider service, RequestHandle handle, String keepAlive){
		this.service = service;
		this.handle = handle;
		this.keepAlive = keepAlive;
	}

	@Override
	public final void onErrorResponse(final com.android.volley.VolleyError error) {
		
		Throwable cause;
		// Declared final, so each branch must assign it exactly once; the else branch therefore
		// sets null explicitly.
		final com.android.volley.NetworkResponse networkResponse;
		
		if (error != null) {
			
			networkResponse = error.networkResponse;
			cause = error;
			NPLog.e("NPWebServiceProvider - failed - error code " + (networkResponse != null ? Integer.valueOf(networkResponse.statusCode) : "Unknown") + " with error: " + error.toString());
			
		} else {
			
			Exception e = new Exception("Http request failed - No specific error");
			NPLog.e(e.getMessage());
			cause = e;
			networkResponse = null;
		}
		
		service.dispatchErrorResponse(handle, cause, networkResponse);
		
		// Reset the keep alive property.
		System.setProperty("http.keepAlive", keepAlive);
	}
	
}
