package com.pelverix.android.ui.profile;

import android.view.View;

import com.pelverix.android.common.ImageLoader;

/**
 * Result of the fallback, we just stop the progress on the view.
 */
final class ProfileImageFallbackListener implements ImageLoader.ImageLoadListener {

	final ProfileImageLoadListener parent;
	
	ProfileImageFallbackListener(final ProfileImageLoadListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onImageLoaded(final boolean success) {
		// The spinner stops whatever the fallback result is, so it never keeps spinning after two
		// attempts.
		parent.progressDrawable.stop();
		parent.fragment.progressView.setVisibility(View.INVISIBLE);
	}	
}
