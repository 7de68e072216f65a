package com.pelverix.android.net;

/**
 * Holds only the provider reference and has no behaviour of its own.
 */
final class QueueCancelTask{
	
	final WebServiceProvider service;
	
	QueueCancelTask(WebServiceProvider service){
		this.service = service;
	}
}
