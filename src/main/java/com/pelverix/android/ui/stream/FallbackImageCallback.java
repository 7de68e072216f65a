/*
 * Ends the profile-image spinner after the retry load started by ProfileImageCallback finishes,
 * whether or not that load succeeded, by stopping the shared progress drawable and hiding the
 * header's progress bar.
 */
package com.pelverix.android.ui.stream;

import android.view.View;

import com.pelverix.android.common.ImageLoader;

final class FallbackImageCallback implements ImageLoader.ImageLoadListener {
	
	final ProfileImageCallback parent;
	
	FallbackImageCallback(ProfileImageCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onImageLoaded(boolean success) {
		parent.progressDrawable.stop();
		parent.fragment.profileProgressBar.setVisibility(View.INVISIBLE);
	}
}
