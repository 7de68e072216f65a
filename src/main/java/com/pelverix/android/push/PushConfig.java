/*
 * Holds the push service's request parameters alongside fixed polling settings: a 3600-second poll
 * interval, 5 retries, a retry delay of 3 and a 60-second timeout, none of which the constructor
 * can change.
 */
package com.pelverix.android.push;

import java.util.Map;

public final class PushConfig {
	private final int pollIntervalSeconds = 3600;
	private final int maxRetries = 5;
	private final int retryDelay = 3;
	private final int timeoutSeconds = 60;
	private final Map<String, Map<String, Object>> parameters;
	public PushConfig(Map<String, Map<String, Object>> parameters) {
		this.parameters = parameters;
	}
	public int getPollIntervalSeconds() {
		return pollIntervalSeconds;
	}
	public int getMaxRetries() {
		return maxRetries;
	}
	public int getRetryDelay() {
		return retryDelay;
	}
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
	public Map<String, Map<String, Object>> getParameters() {
		return parameters;
	}
}
