/*
 * Groups the header, text, media and footer holders of one stream row; each holder looks up its
 * own views in the same row view when it is built.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

final class StreamViewHolders {
    public final HeaderHolder header;
    public final TextHolder text;
    public final ContentHolder media;
    public final FooterHolder footer;
    
    public StreamViewHolders(View holder) {
        header = new HeaderHolder(holder);
        text = new TextHolder(holder);
        media = new ContentHolder(holder);
        footer = new FooterHolder(holder);
    }
}
