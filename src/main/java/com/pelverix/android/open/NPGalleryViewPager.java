package com.pelverix.android.open;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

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
}
