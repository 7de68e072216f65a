/*
 * Dialog that shows one stream image full screen, with a back button that closes it. The caller
 * sets the URL before the view is created. onCreateView loads the image, wires the dismiss
 * listener and hands the inflated layout to the base class as its container. The display event is
 * logged on each resume.
 */
package com.pelverix.android.ui.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.ImageLoader;
import com.pelverix.android.open.ui.NPImageView;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

public final class FullPageImageDialog extends BaseDialogFragment {

	private NPImageView imageView;
	private ImageView backButton;
	private String imageUrl;
	
	public final void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.np__dialog_full_size_image, container, false);
		imageView = (NPImageView) rootView.findViewById(R.id.np__full_size_image);
		// A null URL leaves the image view empty instead of loading anything.
		if(imageUrl != null) {
			ImageLoader.getInstance().loadImage(imageUrl, imageView);
		}
		backButton = ((ImageView)rootView.findViewById(R.id.np__full_size_image_back_button));
		backButton.setOnClickListener(new FullPageImageDismissListener(this));
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}

	@Override
	protected final String getScreenName() {
		return "StreamFullPageImage";
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		EventTracker.trackEvent("NPA_STREAM_INFO_DIALOG_DISPLAYED");
	}
	
	/**
	 * Left empty so the base class's laid-out background step is skipped for this full-page
	 * layout.
	 */
	@Override
	protected final void applyBackgroundWhenLaidOut(View view) {
		//DO NOTHING
	}

	
}
