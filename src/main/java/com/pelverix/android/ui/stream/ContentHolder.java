/*
 * Binds a post's picture into a list row that may be recycled. It shows the content container,
 * starts loading the image and attaches a full-image tap listener; when the post has no image URL
 * it hides the container instead.
 */
package com.pelverix.android.ui.stream;

import android.text.TextUtils;
import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.gamestream.Post;
import com.pelverix.android.open.ui.NPImageView;

final class ContentHolder {
	
	// Layout
	private final View container;
	private final NPImageView picture;
	
	public ContentHolder(final View view) {
		// Content
		this.picture = (NPImageView) view.findViewById(R.id.np__game_stream_item_content_picture);
		this.container = view.findViewById(R.id.np__game_stream_content_container);
	}

	public void bind(final Post post, final StreamAdapter.StreamItemListener listener) {
		
		// Visibility goes back to VISIBLE on every bind because rows are reused, and a row hidden
		// earlier for a post without an image would otherwise stay hidden.
		this.container.setVisibility(View.VISIBLE);
		final String imageUrl = post.getImageUrl();
    	if (!TextUtils.isEmpty(imageUrl)) {
    		ImageLoader.getInstance().load(imageUrl, this.picture);
    		this.picture.setOnClickListener(new ContentClickListener(this, listener, imageUrl));
    	} else {
    		this.container.setVisibility(View.GONE);
    	}
	}
}
