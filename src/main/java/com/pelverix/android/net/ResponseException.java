package com.pelverix.android.net;

/**
 * Special <code>Exception</code> which is thrown when using <code>ResponseValues</code>
 */
public final class ResponseException extends Exception {

	public ResponseException(String message) {
		super(message);
	}

	/**
	 * Keeps the parser error as the cause so the underlying failure stays visible.
	 */
	public ResponseException(String message, Throwable cause) {
		super(message, cause);
	}


}
