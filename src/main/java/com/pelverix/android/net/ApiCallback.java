package com.pelverix.android.net;

import com.pelverix.android.session.SessionManager;

/**
 * The abstract callback which is used by the service provider in order to notify the caller about various
 * results of the requested asynchronous request on the API. There are three main callbacks -
 * success, authorization failure and failure.
 */
public abstract class ApiCallback {
	
    /**
     * The method is called when the server answers with HTTP 401. The default implementation signs out
     * without signing out of the system and then posts a sign-out event.
     * @param cause The throwable instance signaling the error.
     * @param response The optional full error response from the server.
     * @param code The optional result code from the server.
     */
	public void onAuthorizationFailure(Throwable cause, String response, Integer code) {
	    // Passing false signs out of the session only. Once sign-out completes,
	    // AuthorizationFailureHandler posts an UnauthorizedSignOutEvent. A subclass that overrides this method
	    // skips the sign-out and the screen unless it calls super, so the session remains signed
	    // in after a 401. A 401 that comes once another one has already dropped the session signs
	    // out no second time.
	    if (SessionManager.getInstance().hasSession()) {
	        SessionManager.getInstance().signOut(false, new AuthorizationFailureHandler(this));
	    }
	}
	
    /**
     * The method is called when a request fails for any reason other than an authorization failure.
     * The throwable may be of different exception types so it must be matched by
     * a type checking in the implementing code.
     * @param cause The throwable instance signaling the error.
     * @param response The optional full error response from the server.
     * @param code The optional result code from the server.
     */
	public abstract void onFailure(Throwable cause, String response, Integer code);
	
	/**
     * The method is called with the response of a successful request.
     * @param result The output result of the service as {@link ResponseValues}.
     */	
	public abstract void onSuccess(ResponseValues result);
}
