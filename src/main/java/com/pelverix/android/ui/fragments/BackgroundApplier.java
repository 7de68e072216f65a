/*
 * Size callback that ignores the reported size and sets the theme's dialog background on the view
 * it was built with, once GlobalLayoutSizeListener reports the first layout.
 */
package com.pelverix.android.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

final class BackgroundApplier implements BaseDialogFragment.SizeCallback
{

	private final BaseDialogFragment host;
	private final View view;

	BackgroundApplier(BaseDialogFragment host, View view)
	{
		this.host = host;
		this.view = view;
	}

	@Override
	public final void onSizeChanged(int width, int height)
	{
		ThemeResources resources = ThemeResources.getInstance();
		Drawable background = resources.getDialogBackground();

		// setBackground exists only from Jelly Bean on; older platforms use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			this.view.setBackgroundDrawable(background);
		}
		else
		{
			this.view.setBackground(background);
		}
	}

}
