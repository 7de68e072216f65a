/*
 * Serves a view pager with one image page per file path. Each page is built when the pager asks
 * for it and removed when the pager drops it.
 */
package com.pelverix.android.ui.sharemoments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per screenshot file, each showing the decoded image.
 */
final class ScreenshotPagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<String> paths;

	ScreenshotPagerAdapter(final Context context, final List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public final int getCount() {
		return paths.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a page matches its key
		// only by identity.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The page is as high as the picture at the page's width.
		imageView.setAdjustViewBounds(true);
		// The file is decoded in full each time its page is built; decodeFile yields null for a
		// file it cannot decode, which leaves the page blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
