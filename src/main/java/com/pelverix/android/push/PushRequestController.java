/*
 * Contract for starting and stopping push polling. It also defines the request sources and error
 * codes reported to a PushEventListener, and the generator that turns per-request arguments into a
 * body.
 */
package com.pelverix.android.push;

import java.util.Map;

public interface PushRequestController {
	void stop();
	void start(ParameterGenerator requestGenerator);
	boolean isRunning();
	
	static enum RequestSource {
		GAME,USER;
	}

	static enum ErrorCode {
		RESPONSE_PARSE_ERROR,BAD_REQUEST,UNKNOWN_ERROR_CODE,SERVER_ERROR;
	}


	interface ParameterGenerator {
		String generate(Map<String, Object> arguments);
	}

	public interface PushEventListener {
		void onAuthorizationFailed();
		void onRequestFailed(ErrorCode code, RequestSource source);
		void onConnectionFailed(RequestSource source);
		void onPushMessageReceived(String messagePayload);
	}

}
