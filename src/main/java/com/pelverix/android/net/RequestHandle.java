package com.pelverix.android.net;

import com.pelverix.android.common.SessionStore;

/**
 * A RequestHandle is a handle to an asynchronous request that was created via
 * a call to a service provider in order to perform a network request on the API. The handle
 * acts as a callback to this request in case the request succeeded, has authorization issues or has failed.
 * The handle is returned from the {@link WebServiceProvider} methods requesting the API.
 * A handle can be canceled by calling the {@link RequestHandle#cancel()} method at any point.
 */
public final class RequestHandle {
	
	private boolean cancelled = false;
	private com.android.volley.Request<?> request = null;
	private final ApiCallback callback;
	/** The session that the request goes out with, or null. */
	final String sessionToken;
	
	
	public RequestHandle(ApiCallback callback) {
		
		this.callback = callback;
		this.sessionToken = SessionStore.getInstance().getSessionToken();
	}
	
	/**
	 * Stores the request, or cancels it right away if this handle was already canceled.
	 */
	public final synchronized void setRequest(com.android.volley.Request<?> request){
		
		// When the handle is already cancelled, the request must be non-null, because it is
		// cancelled immediately.
		if (!cancelled) {
			this.request = request;
		} else {
			// The request is cancelled but not stored, so a later cancel() has nothing left to
			// cancel.
			request.cancel();
		}
	}
	
	/**
	* Returns whether the operation has been canceled.
	* @return <code>true</code> if the operation has been canceled,
	* <code>false</code> otherwise.
	*/
	public final synchronized boolean isCancelled() {
		
		return cancelled;
	}
	
	/**
	* Cancels the operation and any stored request.
	* A request stored after this call is canceled as soon as it is stored.
	*/
	public final synchronized void cancel() {
		
		cancelled = true;
		if (request != null) {
			request.cancel();
			// Clearing the reference makes a repeated cancel() do nothing beyond setting the flag.
			request = null;
		}
	}
	
	/**
	 * Gets the stored callback associated with this request.
	 */
	public final ApiCallback getCallback(){
		
		return callback;
	}
}
