/*
 * Reapplies the immersive flags to the stored decor view on every system UI visibility change,
 * ignoring the new visibility value.
 */
package com.pelverix.android.ui.fragments;

import android.view.View;

final class ImmersiveVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{

	private final View view;

	ImmersiveVisibilityListener(View view)
	{
		this.view = view;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility)
	{
		DialogUtils.applyImmersiveFlags(this.view);
	}

}
