/*
 * Long-polls one URL in a loop on its own thread. Each pass builds a JSON POST body from the
 * parameter generator and runs it through the shared OkHttp client. It then either reports a
 * non-200 status or parses the ack and messages and forwards each payload. The ack from a good
 * response goes back in the next body through the arguments map. close() and
 * setParameterGenerator() come from other threads and work by cancelling the active call, which
 * makes execute() throw and hands control back to the loop.
 */
package com.pelverix.android.push;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.pelverix.android.open.NPLog;
import com.pelverix.android.push.PushRequestController.ParameterGenerator;
import com.pelverix.android.push.PushRequestController.RequestSource;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PollingThread extends Thread {
	public interface PollCallback {
		void onAuthorizationFailed();

		void onUnknownErrorCode(int code, RequestSource source);

		void onServerError(RequestSource source);

		void onConnectionFailed(IOException exception, RequestSource source);

		void onPushMessageReceived(String messagePayload);

		void onResponseParseFailed(String response, JSONException exception,
				RequestSource source);

		void onBadRequest(RequestSource source);
	}

	final private static MediaType JSON_MEDIA_TYPE = MediaType
			.parse("application/json; charset=utf-8");
	private OkHttpClient _httpClient = null;
	/**
	 * Volatile because other threads read it to cancel the request in flight.
	 */
	private volatile Call _activeCall = null;
	/**
	 * Once false, the loop ends after its current pass; nothing sets it true again.
	 */
	private volatile boolean _running = true;
	final private String _url;
	private ParameterGenerator _requestParameterGenerator;
	final private PollCallback _callback;
	private RequestSource _source;

	public PollingThread(String url, OkHttpClient httpClient,
			PollCallback callback, ParameterGenerator requestParameterGenerator,
			RequestSource source) {
		_httpClient = httpClient;
		_url = url;
		_requestParameterGenerator = requestParameterGenerator;
		_callback = callback;
		_source = source;
	}

	/**
	 * A timeout whose message starts with "failed to connect" is reported as a connection failure.
	 * Any other timeout, including a null one, counts as a listen timeout and is only logged.
	 */
	private void handleTimeout(SocketTimeoutException e) {
		if (e != null && e.getMessage() != null && e.getMessage().startsWith("failed to connect"))
			_callback.onConnectionFailed(e, _source);
		else
			NPLog.d("Listen timeout");
	}
	
	public void close() {
		NPLog.i("Was request to close connection " + _url);
		if (_running) {
			_running = false;
			if (_activeCall != null)
				_activeCall.cancel();
		

		}
	}

	/**
	 * A null generator keeps the current one. Cancelling the call makes the loop send its next
	 * request with the new body at once, without waiting for the poll to end.
	 */
	public void setParameterGenerator(ParameterGenerator generator) {
		if (generator != null) {
			_requestParameterGenerator = generator;
		}
		
		if (_running) {
			if (_activeCall != null)
				_activeCall.cancel();
		}
	}

	@Override
	public void run() {
		NPLog.i("Connection started " + _url);
		// One map lives across all passes, so the ack from a good response is sent with later
		// requests. It is cleared to null before each parse, so after a body that fails to parse
		// the next request sends a null ack.
		Map<String, Object> arguments = new HashMap<String, Object>();
		while (_running) {
			NPLog.d("Opening connection " + _url);

			
			Request request;

			if (_requestParameterGenerator == null) {
				NPLog.e("_requestParameterGenerator is null");
			}
		
			MediaType contentType = JSON_MEDIA_TYPE;
			String templateArgument = _requestParameterGenerator.generate(arguments);
			Charset charset = com.squareup.okhttp.internal.Util.UTF_8;
  	   		if (contentType != null) {
  	   			charset = contentType.charset();
  	   			if (charset == null) {
  	   	   
  	   				charset = com.squareup.okhttp.internal.Util.UTF_8;
  	   				contentType = MediaType.parse(contentType + "; charset=utf-8");
  	   			}
  	   		}
  	   		byte[] out = templateArgument.getBytes(charset);
			RequestBody body = RequestBody.create(contentType,out);
			request = new Request.Builder().url(_url).method("POST",	body).build();

			_activeCall = _httpClient.newCall(request);
			// A close() that came after the loop check may have missed this call
			if (!_running)
				_activeCall.cancel();

			String resultValue = null;
			try {
				Response response = _activeCall.execute();
				int statusCode = response.code();
				// The body is read before the status check, so resultValue holds the text a later
				// parse failure reports.
				resultValue = response.body().string();
				response.body().close();

				if (statusCode != HttpURLConnection.HTTP_OK) {

					// 404 and 504 count as connection failures and other 5xx codes as server
					// errors.
					if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
						// page was not found
						_callback.onConnectionFailed(new IOException("Got page not found "), _source);
					} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
						_callback.onAuthorizationFailed();
					} else if (statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
						_callback.onBadRequest(_source);
					} else if (statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
						// Server timeout
						_callback.onConnectionFailed(
								new IOException("Server timeout"),_source);
					} else if (statusCode >= 500) {
						// server error
						_callback.onServerError(_source);
					} else {
						// unknown error
						_callback.onUnknownErrorCode(statusCode,_source);
					}
					// Every non-200 status skips parsing and polls again at once, with no delay.
					continue;
				}

				arguments.put("messageAck", null);
				JSONObject result = new JSONObject(resultValue);
				// Example: the body {"ack":7,"messages":[{"payload":{"a":1}}]} sets messageAck to
				// 7 and forwards the string {"a":1}. A missing ack or messages key throws
				// JSONException, which goes to the parse-failure callback.
				int messageAck = result.getInt("ack");
				arguments.put("messageAck", messageAck);
				JSONArray messages = result.getJSONArray("messages");
				NPLog.d("Got messages: " + messages.length() + " ack: "
						+ messageAck);
				for (int j = 0; j < messages.length(); j++) {
					_callback.onPushMessageReceived(messages.getJSONObject(j).getJSONObject("payload").toString());
				}
			} catch (SocketTimeoutException e) {
				_activeCall.cancel();
				handleTimeout(e);
			} catch (JSONException e) {
				_callback.onResponseParseFailed(resultValue, e, _source);
			} catch (InterruptedIOException e) {
				_activeCall.cancel();
				// A read timeout can arrive as an InterruptedIOException with the message
				// "timeout" or wrapping a SocketTimeoutException. Both cases go to handleTimeout.
				if (e.getMessage() != null && e.getMessage().compareTo("timeout") == 0) {
					handleTimeout(null);
				} else if (e.getCause() instanceof SocketTimeoutException) {
					handleTimeout((SocketTimeoutException) e.getCause());
				} else {
					NPLog.e("Got unknown io exception" + e);
				}
			} catch (UnknownHostException e) {
				_activeCall.cancel();
				_callback.onConnectionFailed(e, _source);
				NPLog.d("Got UnknownHostException" + e);
			} catch (IOException e) {
				_activeCall.cancel();
				NPLog.d("Got io exception" + e);
			} 
		}
		NPLog.i("Connection stopped " + _url);
		_running = false;
	}
}
