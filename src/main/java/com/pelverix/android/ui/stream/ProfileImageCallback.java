/*
 * Handles the end of the header's profile image load. On success it stops the spinner and hides
 * the progress bar; on failure it loads the same URL again, passing the default player profile
 * drawable, and leaves the spinner for FallbackImageCallback to stop.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;

final class ProfileImageCallback implements ImageLoader.ImageLoadListener {
	
	final GamestreamFragment fragment;
	final String imageUrl;
	/**
	 * Handed on to FallbackImageCallback, which stops this same drawable after the retry.
	 */
	final NPCircularProgressDrawable progressDrawable;
	
	ProfileImageCallback(final GamestreamFragment fragment, final String imageUrl, final NPCircularProgressDrawable progressDrawable) {
		this.fragment = fragment;
		this.imageUrl = imageUrl;
		this.progressDrawable = progressDrawable;
	}

	@Override
	public void onImageLoaded(boolean success) {
		
		if (!success) {
			ImageLoader.getInstance().load(this.imageUrl, this.fragment.profileImageView, 0, R.drawable.np__ic_default_player_profile, false, new FallbackImageCallback(this));
		} else {
			this.progressDrawable.stop();
			this.fragment.profileProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}
