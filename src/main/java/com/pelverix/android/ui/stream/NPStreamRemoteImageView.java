/*
 * Image view that keeps, in one field, the last URL stored on it through the UrlTrackable getter
 * and setter. It adds no other behaviour.
 */
package com.pelverix.android.ui.stream;

import android.widget.ImageView;

import com.pelverix.android.common.UrlTrackable;

public class NPStreamRemoteImageView extends ImageView implements UrlTrackable {
    private String lastLoadedUrl;
    
    @Override
    public String getLastKnownLoadedUrl() {
        return lastLoadedUrl;
    }

    @Override
    public void setLastKnownLoadedUrl(String url) {
        lastLoadedUrl = url;
    }
    
    protected NPStreamRemoteImageView() {
        super(null);
        
    }

}
