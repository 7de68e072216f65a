package com.pelverix.android.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service's client (no such service can be reached here): it keeps
 * what is tracked and reported in memory, and "sends" the tracked events on flush.
 */
public final class AnalyticsClient {

	/** One tracked event: its name and parameters (or null). */
	public static final class Event {
		public final String clientId;
		public final String name;
		public final Map<String, String> params;

		Event(String clientId, String name, Map<String, String> params) {
			this.clientId = clientId;
			this.name = name;
			this.params = params == null ? null : new HashMap<String, String>(params);
		}
	}

	/** The clients started in this process. */
	public static final List<AnalyticsClient> SHARED = Collections.synchronizedList(new ArrayList<AnalyticsClient>());

	/** Screen views reported so far. */
	public static final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

	private final String clientId;
	private final List<Event> pending = new ArrayList<Event>();
	/** Events handed over by flush. */
	public final List<Event> sent = new ArrayList<Event>();
	private boolean started;

	public AnalyticsClient(Context context, String clientId) {
		this.clientId = clientId;
	}

	public void start() {
		started = true;
		SHARED.add(this);
	}

	public synchronized void track(String event, Map<String, String> params) {
		if (started) {
			pending.add(new Event(clientId, event, params));
		}
	}

	public synchronized void flush() {
		sent.addAll(pending);
		pending.clear();
	}

	public synchronized List<Event> getPending() {
		return new ArrayList<Event>(pending);
	}

	public static void report(String screenName) {
		reported.add(screenName);
	}
}
