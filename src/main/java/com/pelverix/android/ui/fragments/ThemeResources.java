package com.pelverix.android.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables of the dashboard theme. Dialogs are drawn over the blurred game screenshot that
 * BackgroundManager keeps, or over a transparent background while it has none.
 */
public final class ThemeResources
{
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final ThemeResources instance = new ThemeResources();

	public static ThemeResources getInstance()
	{
		return instance;
	}

	public Drawable getDialogBackground()
	{
		BackgroundManager background = BackgroundManager.getInstance();
		// With no manager, each call returns a new transparent drawable.
		if (background == null)
		{
			return new ColorDrawable(Color.TRANSPARENT);
		}
		return background.getBackgroundDrawable();
	}
}
