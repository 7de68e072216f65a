/*
 * Runs two polling threads, one on the user fetch endpoint and one on the game fetch endpoint,
 * sharing one OkHttp client, one callback forwarder and one parameter generator. The first start()
 * creates and launches both threads; later calls only swap the generator. stop() closes both
 * threads so that a later start() builds fresh ones. start() and stop() are synchronized, so the
 * started flag and the thread fields change together.
 */
package com.pelverix.android.push;

import com.squareup.okhttp.OkHttpClient;
import com.pelverix.android.open.NPLog;

import java.util.concurrent.TimeUnit;

public final class PushConnectionManager implements PushRequestController {
	private final OkHttpClient _httpClient;
	private String _baseUrl;
	private volatile boolean _started = false;
	private volatile PollingThread _userRequest;
	private volatile PollingThread _gameRequest;
	private final PollingThread.PollCallback _pollCallback;
	private volatile ParameterGenerator _requestParameterGenerator;
	
	public PushConnectionManager(String baseUrl, int connectTimeoutSeconds, int pollTimeoutSeconds, PushEventListener eventsListener) {
		_httpClient = new OkHttpClient();

		// The read timeout bounds how long a poll waits for a reply; when it fires, the thread
		// logs a listen timeout and polls again.
		_httpClient.setConnectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
		_httpClient.setReadTimeout(pollTimeoutSeconds, TimeUnit.SECONDS);
		
		_baseUrl = baseUrl;
		
		_pollCallback = new PollCallbackForwarder(this,eventsListener);
	}

	@Override
	synchronized public void stop() {
		if (_started == true) {
			_userRequest.close();		
			_gameRequest.close();
			_userRequest = null;
			_gameRequest = null;
			_started = false;
		}
	}

	@Override
	synchronized public void start(ParameterGenerator requestGenerator) {
		_requestParameterGenerator = requestGenerator;
		if (_started == true) {
			NPLog.i("Updating request generator");			
			_userRequest.setParameterGenerator(_requestParameterGenerator);
			_gameRequest.setParameterGenerator(_requestParameterGenerator);
		}
		if (_started == false) {
			// A null generator is refused only on a first start; while running, null leaves each
			// thread's current generator in place.
			if (_requestParameterGenerator == null) {
				throw new IllegalArgumentException("must set parameter generator");
			}			
			_userRequest = new PollingThread(_baseUrl + "/v3/user/fetch", _httpClient, _pollCallback, _requestParameterGenerator, RequestSource.USER);
			_gameRequest = new PollingThread(_baseUrl + "/v3/game/fetch", _httpClient, _pollCallback, _requestParameterGenerator, RequestSource.GAME);
			
			_userRequest.start();
			_gameRequest.start();
			_started = true;
		}
	}

	@Override
	public boolean isRunning() {
		return _started;
	}
}
