package com.pelverix.android.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Picks every request of the provider's queue, for cancelAll.
 */
final class AllRequestsFilter implements RequestQueue.RequestFilter {
	
	final WebServiceProvider service;
	
	AllRequestsFilter(WebServiceProvider service){
		this.service = service;
	}

	/**
	 * Accepts every request, so cancelAll with this filter empties the whole queue.
	 */
	@Override
	public boolean apply(Request<?> request) {
		return true;
	}
}
