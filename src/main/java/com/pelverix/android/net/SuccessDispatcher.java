/*
 * Delivers a successful result to a request's ApiCallback when called. A handle cancelled before
 * call() runs gets no callback, and the result is always null.
 */
package com.pelverix.android.net;

import java.util.concurrent.Callable;

final class SuccessDispatcher implements Callable {
	
	final WebServiceProvider service;
	final RequestHandle handle;
	final ResponseValues result;
	
	SuccessDispatcher(WebServiceProvider service, RequestHandle handle, ResponseValues result){
		
		this.service = service;
		this.handle = handle;
		this.result = result;
	}
	
	@Override
	public final Object call() {
		
		if (handle.isCancelled()) {
			return null;
		}
		
		handle.getCallback().onSuccess(result);
		return null;
	}
};
