package com.pelverix.android.net;

import com.android.volley.a.a.ad;
import com.android.volley.a.a.ae;
import com.android.volley.a.ag;
import com.android.volley.ak;
import com.android.volley.am;
import com.android.volley.an;
import com.android.volley.aq;
import com.android.volley.aq.aa;
import com.android.volley.aq.ab;
import com.android.volley.aw;
import com.android.volley.toolbox.af;
import com.c.a.ay;
import com.c.a.az;
import com.c.a.ba;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * POST request whose body is a multipart entity holding the file part and a "name" text part.
 */
public final class MultipartUploadRequest extends an {

	private final ab<ay> listener;
	private final ag entity;
	private final File file;
	private final String fileFieldName;
	private final String itemName;
	
	public MultipartUploadRequest(final String url, final File file, final String fileFieldName, 
								  final String itemName, final ab<ay> listener, final aa errorListener) {
		// 1 is the POST method
		super(1, url, errorListener);

		// The entity is filled once here; l() and m() both read it, so content type and body
		// always come from the same entity.
		this.entity = new ag();
		this.listener = listener;
		this.file = file;
		this.fileFieldName = fileFieldName;
		this.itemName = itemName;
		
		this.entity.a(this.fileFieldName, new ad(this.file));
		// If the name part cannot be encoded it is left out and the request is still sent, with
		// only the file part.
		try {
			this.entity.a("name", new ae(this.itemName));
		} catch (UnsupportedEncodingException exc) {
			aw.c("UnsupportedEncodingException");
		}
	}
	
	@Override
	protected final aq<ay> a(final ak response) {
        aq<ay> result = null;
        try {
            final String jsonString = new String(response.b, af.a(response.c));
            ba parser = new ba();
            // Non-object JSON throws IllegalStateException, which is turned into an error result
            // instead of escaping.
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

    @Override
    protected final void a(final Object response) {
        this.listener.a((ay)response);
    }
    
    @Override
    public final String l() {
       return this.entity.getContentType().getValue();
    }
    
    @Override
    public final byte[] m() {
        ByteArrayOutputStream bos =  new ByteArrayOutputStream();
        
        try {
			this.entity.writeTo(bos);
		} catch (IOException exc) {
			aw.c("IOException writing to ByteArrayOutputStream");
		}
        
        return bos.toByteArray();
    }
	
}
