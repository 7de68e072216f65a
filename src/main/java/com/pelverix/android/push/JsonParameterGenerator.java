package com.pelverix.android.push;

import com.pelverix.android.push.PushRequestController.ParameterGenerator;

import java.lang.reflect.Type;
import java.util.Map;

public final class JsonParameterGenerator implements ParameterGenerator {

	private Map<String, Map<String, Object>> _requestData;

	public JsonParameterGenerator(Map<String, Map<String, Object>> requestData) {
		_requestData = requestData;
	}

	/**
	 * The user and game poll threads share one generator: each puts its arguments and writes the
	 * body under the lock, so neither writes the other's.
	 */
	@Override
	public synchronized String generate(Map<String, Object> arguments) {
		// Writes the arguments into the caller's own map, so the caller's data changes and every
		// body carries the latest ack.
		_requestData.put("arguments", arguments);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		Type type = new MapTypeToken(this).getType();
		return gson.toJson(_requestData, type);
	}
	
	}
