/*
 * Shows a stream post's text with a tap listener that logs an event, or hides the text view when
 * the text is null or empty.
 */
package com.pelverix.android.ui.stream;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.gamestream.Post;

final class TextHolder {
    private final TextView text;

    public TextHolder(View holder) {
        text = (TextView)holder.findViewById(R.id.np__game_stream_item_text);
    }
    
    public final void bind(Post post) {
        final String textStr = post.getText();
        if (!TextUtils.isEmpty(textStr)) {
            text.setText(textStr);
            text.setVisibility(View.VISIBLE);
            text.setOnClickListener(new TextClickListener(this));
        } else {
            // Hiding matters for recycled rows, which would otherwise keep the previous post's
            // text visible.
            text.setVisibility(View.GONE);
        }
    }
}
