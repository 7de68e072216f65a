/*
 * Wraps one parsed JsonObject and answers typed lookups against it, turning Gson's cast and parse
 * failures into logged ResponseExceptions. The strict getters (getString, getNested, getList,
 * getMap) reject a null key, a missing key or a value of the wrong shape. The lenient getters
 * (getInt, getStringOrDefault, getLong) check presence with hasKey first and return a default on
 * any such failure. getNested wraps a child object in a new JsonResponse so lookups can chain down
 * the tree, and getObject binds the whole root to a class.
 */
package com.pelverix.android.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.pelverix.android.open.NPLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonResponse implements ResponseValues {
	
	/**
	 * Set once in the constructor; a nested response holds its own child object, so lookups never
	 * walk back up the tree.
	 */
	private final JsonObject root;

	public JsonResponse(JsonObject root) {
		this.root = root;
	}
    
    /**
     * Called only from getInt after hasKey, so the missing-key branch is a second guard; a JSON
     * null value arrives as JsonNull and fails in getAsInt instead.
     */
    private int requireInt(final String key) throws ResponseException {
    	
    	requireKey(key);

    	final JsonElement element = root.get(key);
    	if (null == element) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		// Gson accepts a number or a numeric string, so 42 and "42" both give 42 and 3.5 gives
    		// 3; a JSON null, an object, or an array of other than one element fails in the first
    		// catch.
    		return element.getAsInt();
    	} catch (ClassCastException | UnsupportedOperationException | IllegalStateException exc) { 
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to int";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	} catch (IllegalArgumentException exc) {
    		final String errorMsg = "The web response value  with key - " + key + ", contains more than a single element.";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	}
    }
    
    /**
     * Follows the same rules as requireInt but with getAsLong; called only from getLong.
     */
    private long requireLong(final String key) throws ResponseException {
    	
    	requireKey(key);

    	final JsonElement element = root.get(key);
    	if (null == element) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		return element.getAsLong();
    	} catch (ClassCastException | UnsupportedOperationException | IllegalStateException exc) { 
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to long";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	} catch (IllegalArgumentException exc) {
    		final String errorMsg = "The web response value with key - " + key + ", contains more than a single element.";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	}
    }
    
    /**
     * Also true for a key whose value is JSON null, so the lenient getters still attempt the
     * conversion and fall back when it fails.
     */
    private boolean hasKey(final String key) {
    	return this.root.has(key);
    }
    
    /**
     * Called only from getMap. Gson reads JSON numbers inside the value as Double, so {"a":1}
     * gives a map from a to 1.0, and a JSON null value passes the missing-key check and comes back
     * as a null map.
     */
    private HashMap<String, Object> requireMap(final String key) throws ResponseException {
    	
    	requireKey(key);
    	
    	// The TypeToken subclass is what carries the generic HashMap<String, Object> type to Gson
    	// at runtime; this is only stored in the token.
    	final Type type = new MapTypeToken(this).getType();
    	if (null == this.root.get(key)) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		
			// A value such as a plain string fails inside Gson with JsonSyntaxException and is
			// reported below as a ResponseException.
			return new Gson().fromJson(this.root.get(key), type);
    		
		} catch (JsonSyntaxException e) {
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to HashMap<String, Object>";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, e);
		}
    }

	/**
     * Used to ensure that the given result key is not null and throw appropriate exception
     */
    private static void requireKey(final String key) throws ResponseException {
    	if (null == key) {
    		NPLog.e("The web response key is null");
    		throw new ResponseException("The web response key is null");
    	}
    }
    
    @Override
    public final int getInt(String key, int fallback) {
    	
    	if (hasKey(key)) {
    		try {
    			return requireInt(key);
    		} catch (final ResponseException exc) { 
    			// noop, we return default value
    		}
    	}
    	
    	return fallback;
    }
    
    @Override
    public final <T> T getObject(final Class<T> type) throws ResponseException {
    	
    	try {
    		
    		// Binds the whole root, not a single key, by writing it back to text and parsing it
    		// again, with Date fields read using the yyyy-MM-dd pattern.
    		GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd");
    		Gson gson = gsonBuilder.create();
    		
    		final Object object = gson.fromJson(root.toString(), type);
    		// Primitives.wrap turns a primitive class such as int.class into Integer so the cast
    		// works on the boxed result; other classes pass through unchanged.
    		return Primitives.wrap(type).cast(object);
    		
    	} catch (JsonSyntaxException exc) {
    		final String errorMsg = "The web response content can not be cast to - " + type.getName();
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	}
    }
    
    @Override
    public final String getString(String key) throws ResponseException {
    	
    	requireKey(key);

    	final JsonElement element = this.root.get(key);
    	if (null == element) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		// Unlike the lenient getters, a missing key throws; getAsString also accepts numbers
    		// and booleans, so 7 comes back as "7", while a JSON null or object fails in the first
    		// catch.
    		return element.getAsString();
    	} catch (ClassCastException | UnsupportedOperationException | IllegalStateException exc) { 
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to String";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	} catch (IllegalArgumentException exc) {
    		final String errorMsg = "The web response value  with key - " + key + ", contains more than a single element.";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	}
    }

    @Override
    public final String getStringOrDefault(String key, String fallback) {
    	
    	// Goes through getString, so a numeric value yields its text rather than the fallback;
    	// only absence or a rejected value gives fallback.
    	if (hasKey(key)) {
    		try { 
    			return getString(key);
    		} catch (final ResponseException exc) { 
    			// noop, we return default value
    		}
    	}
    	
    	return fallback;
    }
    
    @Override
    public final ResponseValues getNested(final String key) throws ResponseException {
    	
    	requireKey(key);
		
    	final JsonElement element = this.root.get(key);
    	if (null == element) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		// Reuses the child object directly, so for {"a":{"b":1}} getNested("a").getInt("b", 0)
    		// returns 1; any non-object value, JSON null included, makes getAsJsonObject throw
    		// IllegalStateException.
    		return new JsonResponse(element.getAsJsonObject());
    	} catch (IllegalStateException exc) {
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to JsonObject";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, exc);
    	}
    	
    }

    @Override
    public final long getLong(String key) {
    	if (hasKey(key)) {
    		try {
    			return requireLong(key);
    		} catch (final ResponseException exc) { 
    			// noop, we return default value
    		}
    	}
    	
    	// The fixed fallback of 0 means the caller cannot tell a stored 0 from a missing or
    	// unreadable value.
    	return 0L;
    }
    
    @Override
    public final List<String> getList(String key) throws ResponseException {
    	
    	requireKey(key);
    	
    	final Type type = new ListTypeToken(this).getType();
    	if (null == this.root.get(key)) {
    		final String errorMsg = "The key - " + key + ", is not exist";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg);
    	}
    	
    	try {
    		
			// The value is written to text and parsed again; ["a","b"] gives a list of a and b, a
			// numeric item such as 1 comes back as "1", and a JSON null value gives a null list.
			return new Gson().fromJson(this.root.get(key).toString(), type);
    		
		} catch (JsonSyntaxException e) {
    		final String errorMsg = "The web response value with key - " + key + ", can not be cast to List<String>";
    		NPLog.e(errorMsg);
    		throw new ResponseException(errorMsg, e);
		}
    }

	@Override
	public final Map getMap(String key) throws ResponseException {
		// Returns the HashMap built by requireMap through the raw Map type.
		return requireMap(key);
	}

}
