/*
 * Progress dialog whose show() keeps the window from taking focus while it appears, applies sticky
 * immersive fullscreen flags on KitKat and later, and then makes the window focusable again.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class ImmersiveProgressDialog extends ProgressDialog
{

	public ImmersiveProgressDialog(Context context)
	{
		super(context);
	}

	@SuppressLint(
	{
	  "NewApi", "InlinedApi"
	})
	@Override
	public final void show()
	{
		Window window = this.getWindow();
		if (window != null)
		{
			// The window is not focusable while shown, so it cannot take focus before the
			// immersive flags are applied.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}

		super.show();

		if (window != null)
		{
			// Sticky immersive mode needs KitKat; older versions only get the focus handling.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				View decorView = window.getDecorView();
				if (decorView != null)
				{
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			}

			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		}
	}
}
