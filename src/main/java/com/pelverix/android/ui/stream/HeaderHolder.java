/*
 * Binds the header of a stream row: the post's title, its relative creation time and the author
 * picture. A tap on the title or the picture leads to the author's profile through its own click
 * listener. A null post hides the whole header instead.
 */
package com.pelverix.android.ui.stream;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.open.ui.NPCircularImageView;
import com.pelverix.android.ui.elements.UiText;
import com.pelverix.android.ui.fragments.DateFormatter;

final class HeaderHolder {

    private final View container;   
    private final TextView title;
    private final NPCircularImageView picture;
    private final TextView storyTime;

    public HeaderHolder(View holder) {
        container = holder.findViewById(R.id.np__game_stream_item_header_container);
        title = (TextView)holder.findViewById(R.id.np__game_stream_item_header_title);
        picture = (NPCircularImageView)holder.findViewById(R.id.np__game_stream_item_header_picture);
        storyTime = (TextView)holder.findViewById(R.id.np__game_stream_item_header_story_time);
    }
    
    public final void bind(Post post, StreamAdapter.StreamItemListener listener) {
        if (post != null) {
            this.container.setVisibility(View.VISIBLE);
            final Resources resources = AppContext.getInstance().getContext().getResources();
            
            // title
            String titleStr = post.getTitle();
            if (TextUtils.isEmpty(titleStr)) {
                // A null or empty title falls back to the application name string.
                titleStr = resources.getString(R.string.np__application_name);
            }
            title.setText(UiText.format(titleStr));
            title.setOnClickListener(new HeaderTitleClickListener(this, listener, post));
            
            // story time
            final long serverTime = Long.valueOf(post.getCreationTimestamp());
            storyTime.setText(DateFormatter.formatRelativeTime(resources, serverTime));
            
            // picture
            String titleImage = post.getTitleImageUrl();
            // A null or empty image URL gets the default profile drawable; otherwise ImageLoader
            // fills the view from the URL.
            if (TextUtils.isEmpty(titleImage)) {
                picture.setImageResource(R.drawable.np__ic_default_player_profile);
            } else {
                ImageLoader.getInstance().load(titleImage, picture);
            }
            picture.setOnClickListener(new HeaderIconClickListener(this, listener, post));
        } else {
            // With the container gone, listeners left from an earlier bind cannot receive taps.
            this.container.setVisibility(View.GONE);
        }
    }
}
