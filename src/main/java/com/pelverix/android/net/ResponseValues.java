/*
 * Typed read access to a server JSON reply, implemented here by JsonResponse. Methods without a
 * throws clause return a fallback on bad input, while the others report missing keys or wrong
 * value types as ResponseException.
 */
package com.pelverix.android.net;

import java.util.List;
import java.util.Map;

/**
 * Interface which describe the json result value which is returned from the server
 */
public interface ResponseValues {

	public int getInt(String key, int fallback);
	
	/**
	 * Binds the entire response to the given class rather than reading a single key.
	 */
	public <T> T getObject(final Class<T> type) throws ResponseException;
	
	public String getString(String key) throws ResponseException;
	
	public String getStringOrDefault(String key, String fallback);
	
	public ResponseValues getNested(final String key) throws ResponseException;
	
	public long getLong(final String key);
	
	public List<String> getList(final String key) throws ResponseException;
	
	public Map<String, Object> getMap(final String key) throws ResponseException;
	
}
