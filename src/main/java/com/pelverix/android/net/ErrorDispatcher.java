package com.pelverix.android.net;

import com.pelverix.android.common.SessionStore;

import java.util.concurrent.Callable;

final class ErrorDispatcher implements Callable {
	
	final WebServiceProvider service;
	final RequestHandle handle;
	final Integer responseCode;
	final Throwable cause;
	final String response;
	final Integer code;
	
	ErrorDispatcher(WebServiceProvider service, RequestHandle handle, Integer responseCode, Throwable cause, String response, Integer code){
		
		this.service = service;
		this.handle = handle;
		this.responseCode = responseCode;
		this.cause = cause;
		this.response = response;
		this.code = code;
	}
	
	@Override
	public final Object call() {
		
		// A cancelled handle gets neither callback, and the provider is not told about a 401
		// either.
		if (handle.isCancelled()) {
			return null;
		}
		
		// HTTP 401 is reported as an authorization failure, unless a new session has replaced the
		// one the request went out with: that late answer only fails its request.
		final String currentToken = SessionStore.getInstance().getSessionToken();
		if (responseCode != null && responseCode.equals(401)
				&& (handle.sessionToken == null || currentToken == null || handle.sessionToken.equals(currentToken))) {
			// The provider is notified before the callback. The default onAuthorizationFailure
			// then signs out.
			service.onUnauthorized();
			
			handle.getCallback().onAuthorizationFailure(cause, response, code);
		} else {
			handle.getCallback().onFailure(cause, response, code);
		}
		
		return null;
	}
};
