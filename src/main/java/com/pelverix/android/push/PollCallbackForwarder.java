/*
 * Adapts the polling thread's callbacks to a PushEventListener. Authorization failures, connection
 * failures and messages pass straight through. Server errors, unknown codes, parse failures and
 * bad requests all become onRequestFailed, each with its own ErrorCode and the same RequestSource.
 * Details the listener has no parameter for, such as the status code, exception or raw response,
 * are logged first.
 */
package com.pelverix.android.push;

import com.pelverix.android.open.NPLog;
import com.pelverix.android.push.PollingThread.PollCallback;
import com.pelverix.android.push.PushRequestController.ErrorCode;
import com.pelverix.android.push.PushRequestController.PushEventListener;
import com.pelverix.android.push.PushRequestController.RequestSource;

import java.io.IOException;

import org.json.JSONException;

final class PollCallbackForwarder implements PollCallback {
	final PushConnectionManager manager;
	final PushEventListener listener;
	
	PollCallbackForwarder(PushConnectionManager manager, PushEventListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void onAuthorizationFailed() {
		this.listener.onAuthorizationFailed();
	}

	@Override
	public void onUnknownErrorCode(int code, RequestSource source) {
		// The HTTP status is only logged; the listener sees just UNKNOWN_ERROR_CODE.
		NPLog.e("Unknown error code " + code);
		this.listener.onRequestFailed(ErrorCode.UNKNOWN_ERROR_CODE,source);
	}

	@Override
	public void onServerError(RequestSource source) {
		this.listener.onRequestFailed(ErrorCode.SERVER_ERROR,source);
	}

	@Override
	public void onConnectionFailed(IOException exception, RequestSource source) {
		// The exception is only logged; the listener learns just which source failed.
		NPLog.e("Failed to connect due to " + exception);		
		this.listener.onConnectionFailed(source);
	}

	@Override
	public void onPushMessageReceived(String messagePayload) {
		this.listener.onPushMessageReceived(messagePayload);
	}

	@Override
	public void onResponseParseFailed(String response, JSONException exception,
			RequestSource source) {
		NPLog.e("Failed to parse response " + response + " due to " + exception);
		this.listener.onRequestFailed(ErrorCode.RESPONSE_PARSE_ERROR, source);
	}

	@Override
	public void onBadRequest(RequestSource source) {
		this.listener.onRequestFailed(ErrorCode.BAD_REQUEST,source);		
	}
	
}
