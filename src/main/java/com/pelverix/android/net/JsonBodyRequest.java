/*
 * A Volley POST request whose body is a Gson JsonObject written out as JSON text, and whose
 * response is parsed back into a JsonObject. JsonRequest supplies the JSON content type and hands
 * the parsed object to the listener.
 */
package com.pelverix.android.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;

public final class JsonBodyRequest extends JsonRequest<JsonObject> {
	
	public JsonBodyRequest(final String url, final JsonObject jsonRequest,
						   final Listener<JsonObject> listener, final ErrorListener errorListener) {
		// A null jsonRequest sends a null body string instead of calling toString on null.
		super(Request.Method.POST, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}
	
	@Override
	protected final Response<JsonObject> parseNetworkResponse(final NetworkResponse response) {
        Response<JsonObject> result = null;
        try {
            final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonParser parser = new JsonParser();
            // Only a JSON object counts as success; a body such as [1] parses to a JsonArray,
            // getAsJsonObject throws IllegalStateException, and the result becomes a ParseError.
            result = Response.success(parser.parse(jsonString).getAsJsonObject(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonParseException e) {
        	result = Response.error(new ParseError(e));
        } catch (IllegalStateException e) {
        	result = Response.error(new ParseError(e));
        } 
        
        return result;
    }
}
