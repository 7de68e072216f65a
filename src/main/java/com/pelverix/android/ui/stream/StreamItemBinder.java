/*
 * Fills a stream row from a post by binding its header, text, media and footer holders in that
 * order. Only the text binder gets no listener.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.gamestream.Post;

final class StreamItemBinder {
	public static View bind(final View row, final Post post, final StreamAdapter.StreamItemListener listener) {
		final StreamViewHolders holders = new StreamViewHolders(row);
		holders.header.bind(post, listener);
		holders.text.bind(post);
		holders.media.bind(post, listener);
		holders.footer.bind(post, listener);
		return row;
	}
}
