package com.pelverix.android.open;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager that pages through a gallery of pictures (the share moments screenshots).
 */
public class NPGalleryViewPager extends ViewPager
{
	public NPGalleryViewPager(Context context)
	{
		super(context);
	}

	public NPGalleryViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Under WRAP_CONTENT the pager is as high as its highest page at the page's width (within the
	 * room it is given), not as high as its parent, so the views below it stay on the screen.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The first pass adds the pages.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only AT_MOST and UNSPECIFIED heights are recomputed; an EXACTLY height from the parent
		// stays as the first pass set it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
		{
			int height = 0;
			// Pages are measured at the inner width, so text wraps as it will when shown: 1080
			// wide with 16 padding each side gives 1048.
			int pageWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++)
			{
				View page = getChildAt(i);
				// An UNSPECIFIED height lets each page report its natural height.
				page.measure(pageWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, page.getMeasuredHeight());
			}
			// resolveSize caps the tallest page at an AT_MOST limit. The second pass then lays out
			// every page at that exact height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
		}
	}
}
