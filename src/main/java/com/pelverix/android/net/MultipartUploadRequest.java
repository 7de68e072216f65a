/*
 * A Volley POST request that uploads one file as a multipart form, together with a text part
 * called name that carries itemName. The MultipartEntity is built once in the constructor, and
 * when Volley asks for the body the whole entity is written into memory. The reply goes through
 * the same JSON-object parsing as JsonBodyRequest, and a success is passed to the stored listener.
 */
package com.pelverix.android.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class MultipartUploadRequest extends Request<JsonObject> {

	private final Listener<JsonObject> listener;
	private final MultipartEntity entity;
	private final File file;
	private final String fileFieldName;
	private final String itemName;
	
	public MultipartUploadRequest(final String url, final File file, final String fileFieldName, 
								  final String itemName, final Listener<JsonObject> listener, final ErrorListener errorListener) {
		// The errorListener goes to the superclass, so Volley reports failures there, while
		// successes go to the listener stored below.
		super(Request.Method.POST, url, errorListener);

		// The entity is filled once here; getBodyContentType() and getBody() both read it, so content type and body
		// always come from the same entity.
		this.entity = new MultipartEntity();
		this.listener = listener;
		this.file = file;
		this.fileFieldName = fileFieldName;
		this.itemName = itemName;
		
		// FileBody reads the file only when the entity is written, so the file must still exist
		// and be readable when getBody runs, not just at construction.
		this.entity.addPart(this.fileFieldName, new FileBody(this.file));
		try {
			this.entity.addPart("name", new StringBody(this.itemName));
		} catch (UnsupportedEncodingException exc) {
			// If the name part cannot be encoded it is left out and the upload goes ahead with the
			// file part alone.
			VolleyLog.e("UnsupportedEncodingException");
		}
	}
	
	@Override
	protected final Response<JsonObject> parseNetworkResponse(final NetworkResponse response) {
        Response<JsonObject> result = null;
        try {
            final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JsonParser parser = new JsonParser();
            // A reply that is not a JSON object, such as [1], ends in a ParseError rather than a
            // success.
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

    @Override
    protected final void deliverResponse(final JsonObject response) {
        // Volley calls this only for a successful parse, on its delivery thread.
        this.listener.onResponse(response);
    }
    
    @Override
    public final String getBodyContentType() {
       // The value includes the boundary that MultipartEntity generated, which the server needs in
       // order to split the body into parts.
       return this.entity.getContentType().getValue();
    }
    
    @Override
    public final byte[] getBody() {
        // The whole multipart body, file contents included, is buffered in memory, so its size is
        // bounded by available heap.
        ByteArrayOutputStream bos =  new ByteArrayOutputStream();
        
        try {
			this.entity.writeTo(bos);
		} catch (IOException exc) {
			// A body that cannot be written fails the request instead of sending a part of it.
			throw new IllegalStateException("IOException writing to ByteArrayOutputStream", exc);
		}
        
        return bos.toByteArray();
    }
	
}
