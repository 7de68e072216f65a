/*
 * Receives Volley's error callback for a JSON request. It turns the error into a Throwable plus
 * the optional network response and passes both to WebServiceProvider.dispatchErrorResponse. It
 * then writes http.keepAlive back to the value it was given when built.
 */
package com.pelverix.android.net;

import com.pelverix.android.open.NPLog;

final class JsonErrorListener implements com.android.volley.Response.ErrorListener {
	
	final WebServiceProvider service;
	final RequestHandle handle;
	/**
	 * Value that http.keepAlive is set back to once the error has been dispatched.
	 */
	final String keepAlive;

	
	JsonErrorListener(WebServiceProvider service, RequestHandle handle, String keepAlive){
		this.service = service;
		this.handle = handle;
		this.keepAlive = keepAlive;
	}

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
		
		Throwable cause;
		// Stays null when Volley passes no error, so only the generic exception, with no status or
		// body, reaches the provider.
		com.android.volley.NetworkResponse networkResponse = null;
		
		if (error != null) {
			
			networkResponse = error.networkResponse;
			cause = error;
			NPLog.e("NPWebServiceProvider - failed - error code " + (networkResponse != null ? Integer.valueOf(networkResponse.statusCode) : "Unknown") + " with error: " + error.toString());
			
		} else {
			
			Exception e = new Exception("Http request failed - No specific error");
			NPLog.e(e.getMessage());
			cause = e;
		}
		
		service.dispatchErrorResponse(handle, cause, networkResponse);
		
		// Reset the keep alive property.
		System.setProperty("http.keepAlive", keepAlive);
	}
	
}
