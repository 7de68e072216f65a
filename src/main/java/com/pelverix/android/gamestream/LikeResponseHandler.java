/*
 * Applies a like reply to its Post. On success it reads isLiked and likesCount from the response
 * and calls updateLikes; on failure it only logs.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.net.ApiCallback;
import com.pelverix.android.net.ResponseValues;
import com.pelverix.android.open.NPLog;

final class LikeResponseHandler extends ApiCallback {

	final GeneralStream owner;
	final boolean liked;
	final Post post;
	final GeneralStream.LikeCallback callback;

	LikeResponseHandler(GeneralStream owner, boolean liked, Post post) {

		this.owner = owner;
		this.liked = liked;
		this.post = post;
		this.callback = null;
	}

	@Override
	public final void onFailure(Throwable error, String responseString, Integer statusCode) {

		NPLog.e("Failed to send like post: " + error);
	}

	@Override
	public final void onSuccess(ResponseValues response) {

		NPLog.d("Post like sent successfuly");

		// The server's flag wins; the requested state is the fallback for isLiked, and 0 is the
		// fallback for likesCount.
		boolean liked = response.getInt("isLiked", this.liked ? 1 : 0) != 0;
		int likesCount = response.getInt("likesCount", 0);
		this.post.updateLikes(liked, likesCount);
	}
}
