package com.pelverix.android.open.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of the SDK's layouts into which remote pictures are loaded.
 */
public class NPImageView extends ImageView
{
	/**
	 * Adds nothing to ImageView; the two-argument constructor is the one layout inflation uses.
	 */
	public NPImageView(Context context)
	{
		super(context);
	}

	public NPImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
