package com.pelverix.android.open.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * The grid of the SDK's layouts (tournament mode buttons, loading opponents).
 */
public class NPGridLayout extends GridLayout
{
	/**
	 * Adds nothing to GridLayout; the two-argument constructor is the one layout inflation uses.
	 */
	public NPGridLayout(Context context)
	{
		super(context);
	}

	public NPGridLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
