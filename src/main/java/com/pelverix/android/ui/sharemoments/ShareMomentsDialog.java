/*
 * Dialog that lets the user post one of the cached screenshots. It receives the screenshot paths
 * through its arguments bundle and shows them in a paged gallery. It wires the close, page-change
 * and publish listeners, which reach back into its package-visible photoPaths, galleryPager and
 * postText fields. Closing through closeDialog also clears the screenshot cache.
 */
package com.pelverix.android.ui.sharemoments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.NPGalleryViewPager;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareMomentsDialog extends BaseDialogFragment {
	
	/**
	 * Arguments key shared by the list constructor and onCreateView.
	 */
	private static final String PHOTO_PATHS_KEY = "photoPaths";
	
	List<String> photoPaths;
	NPGalleryViewPager galleryPager;
	EditText postText;
	private ImageButton closeButton;
	private TextView description;	
	private NPButton publishButton;
	
	/**
	 * The system recreates the dialog through the no-argument constructor; onCreateView then reads
	 * the paths back from the arguments.
	 */
	public ShareMomentsDialog() {
	}
	
	/**
	 * Paths are copied into an ArrayList because a Bundle stores string lists only in that form;
	 * keeping them in the arguments lets them come back when the dialog is recreated.
	 */
	public ShareMomentsDialog(final List<String> screenshotPaths) {
		final Bundle args = new Bundle();
		args.putStringArrayList(PHOTO_PATHS_KEY, new ArrayList<String>(screenshotPaths));
		setArguments(args);
	}

	@Override
	protected final String getScreenName() {
		return "ShareMoments";
	}
	
	@Override
	public final void closeDialog() {
		// Deletes the cached screenshot files and zeroes the cache counters before dismissing.
		ShareMomentsCache.getInstance().reset();
		super.closeDialog();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.np__dialog_share_moments, container, false);
		
		// Relies on the arguments set by the list constructor; the no-argument constructor sets
		// none itself, so it depends on the system restoring them.
		photoPaths = getArguments().getStringArrayList(PHOTO_PATHS_KEY);
		ScreenshotPagerAdapter adapter = new ScreenshotPagerAdapter(getActivity(), photoPaths);
		
		// Starts from the device orientation, but the first screenshot's own proportions replace
		// it when that file can be decoded, so the layout follows the screenshots.
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if (!photoPaths.isEmpty()) {
			File file = new File(photoPaths.get(0));
			if (file.exists()) {
				// The whole image is decoded here only to test its shape.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					isPortrait = BitmapUtils.isPortrait(bitmap);
				}
			}
		}
		
		galleryPager = (NPGalleryViewPager) view.findViewById(R.id.np__share_moments_gallery);
		// The page margin is added only when the screenshots are landscape.
		if (!isPortrait) {
			galleryPager.setPageMargin((int) getResources().getDimension(R.dimen.np__share_moment_screenshot_margin));
		}
		// Side padding with clipToPadding off lets the neighbouring pages show at the gallery
		// edges.
		galleryPager.setClipToPadding(false);
		galleryPager.setPadding((int) getResources().getDimension(R.dimen.np__share_moment_screenshot_gallery_padding), 0, (int) getResources().getDimension(R.dimen.np__share_moment_screenshot_gallery_padding), 0);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		galleryPager.setLayoutParams(params);
		// Keeps up to three pages on each side of the current one alive, so swiping back and forth
		// does not rebuild them.
		galleryPager.setOffscreenPageLimit(3);
		
		galleryPager.setAdapter(adapter);
		galleryPager.setOnPageChangeListener(new ShareMomentsPageListener(this));
		
		closeButton = (ImageButton) view.findViewById(R.id.np__share_moments_close_button);
		closeButton.setOnClickListener(new ShareMomentsCloseListener(this));
		
		description = (TextView) view.findViewById(R.id.np__share_moments_description);
		description.setText(StringResources.getString(getActivity(), R.string.np__string_service_share_moments_description_key));
		
		postText = (EditText) view.findViewById(R.id.np__share_moments_post_text);
		postText.setHint(StringResources.getString(getActivity(), R.string.np__string_service_share_moments_post_placeholder_key));
		
		publishButton = (NPButton) view.findViewById(R.id.np__share_moments_publish_button);
		publishButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_share_moments_button_key));
		publishButton.setOnClickListener(new ShareMomentsClickListener(this));
	
		// The inflated layout is passed to the base class as its container argument, and the base
		// class's return value is what gets shown.
		return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
	}	
	
	@Override
	public final void onResume() {
		super.onResume();
		// The analytics event fires on every resume, not only on first display.
		EventTracker.trackEvent("NPA_SHARE_MOMENTS_DISPLAYED");
	}
}
