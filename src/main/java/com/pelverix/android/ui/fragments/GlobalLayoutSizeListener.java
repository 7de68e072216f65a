/*
 * One-shot global layout listener: on the first layout pass it reports the view's current size to
 * the size callback and then unregisters itself from the view's tree observer.
 */
package com.pelverix.android.ui.fragments;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

final class GlobalLayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener
{

	final View view;
	final BaseDialogFragment host;
	final BaseDialogFragment.SizeCallback sizeCallback;

	GlobalLayoutSizeListener(BaseDialogFragment host, View view, BaseDialogFragment.SizeCallback sizeCallback)
	{
		this.host = host;
		this.view = view;
		this.sizeCallback = sizeCallback;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout()
	{
		int viewWidth = this.view.getWidth();
		int viewHeight = this.view.getHeight();
		// The size is read as it is at this layout and may be 0 if the view has not been measured.
		this.sizeCallback.onSizeChanged(viewWidth, viewHeight);

		// removeOnGlobalLayoutListener exists from Jelly Bean on; older platforms use the
		// deprecated removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		else
		{
			this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

}
