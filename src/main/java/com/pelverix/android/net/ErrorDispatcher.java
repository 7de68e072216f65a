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
		
		// HTTP 401 is reported as an authorization failure, unless a session has come since the
		// request went out: that late answer only fails its request.
		final String currentToken = SessionStore.getInstance().getSessionToken();
		final boolean current = handle.sessionToken != null && handle.sessionToken.equals(currentToken);
		if (responseCode != null && responseCode.equals(401) && (current || currentToken == null)) {
			// The provider is notified before the callback, only while the refused session is the
			// one in force: requests queued after it was dropped (a new registration) stay. The
			// default onAuthorizationFailure then signs out.
			if (current) {
				service.onUnauthorized();
			}
			
			handle.getCallback().onAuthorizationFailure(cause, response, code);
		} else {
			handle.getCallback().onFailure(cause, response, code);
		}
		
		return null;
	}
};
