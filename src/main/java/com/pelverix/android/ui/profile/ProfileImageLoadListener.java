package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.R;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPCircularProgressDrawable;

/**
 * Result of profile image load. If failed, we try to pull a default image.
 */
final class ProfileImageLoadListener implements ImageLoader.ImageLoadListener {

	final BaseProfileFragment fragment;
	private final String imageUrl;	
	final NPCircularProgressDrawable progressDrawable;
	
	ProfileImageLoadListener(final BaseProfileFragment fragment, final String imageUrl,
			final NPCircularProgressDrawable progressDrawable) {
		this.fragment = fragment;
		this.imageUrl = imageUrl;
		this.progressDrawable = progressDrawable;		
	}
	
	@Override
	public void onImageLoaded(final boolean success) {
		// A failed load retries the same image url with the default profile drawable; the spinner
		// keeps running until that second load reports back.
		if (!success) {
			ImageLoader.getInstance().load(imageUrl, fragment.avatarView, 
					0, R.drawable.np__ic_default_player_profile, false, new ProfileImageFallbackListener(this));
		} else {					
			// Only a successful first load stops the spinner here; the fallback path stops it in
			// ProfileImageFallbackListener.
			progressDrawable.stop();
			fragment.progressView.setVisibility(View.INVISIBLE);
		}		
	}	
}
