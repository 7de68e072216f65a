package com.pelverix.android.net;

import com.android.volley.ak;
import com.android.volley.am;
import com.android.volley.aq;
import com.android.volley.aq.aa;
import com.android.volley.aq.ab;
import com.android.volley.toolbox.af;
import com.android.volley.toolbox.an;
import com.c.a.ay;
import com.c.a.az;
import com.c.a.ba;

import java.io.UnsupportedEncodingException;

/**
 * Sends a JSON object as the request body and expects a JSON object back.
 */
public final class JsonBodyRequest extends an<ay> {
	
	public JsonBodyRequest(final String url, final ay jsonRequest,
						   final ab<ay> listener, final aa errorListener) {
		// A null request object sends no body.
		super(url,jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}
	
	@Override
	protected final aq<ay> a(final ak response) {
        aq<ay> result = null;
        try {
            final String jsonString = new String(response.b, af.a(response.c));
            ba parser = new ba();
            result = aq.a(parser.a(jsonString).g(), af.a(response));
        } catch (UnsupportedEncodingException e) {
            result = aq.a(new am(e));
        } catch (az e) {
        	result = aq.a(new am(e));
        } catch (IllegalStateException e) {
        	result = aq.a(new am(e));
        } 
        
        return result;
    }
}
