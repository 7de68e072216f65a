/*
 * Static dialog helpers. They create non-cancelable immersive progress dialogs and build one- or
 * two-button alerts from string resources. They also keep dialog windows fullscreen with immersive
 * system UI flags that are reapplied whenever the system UI visibility changes.
 */
package com.pelverix.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelverix.android.R;
import com.pelverix.android.common.util.StringResources;

/**
 * UI helpers.
 *
 */
public final class DialogUtils
{

	@SuppressLint(
	{
	  "NewApi", "InlinedApi"
	})
	public static ImmersiveProgressDialog createProgressDialog(Activity activity, String message)
	{
		// The dialog comes back already shown and non-cancelable; a null message leaves the
		// default text.
		ImmersiveProgressDialog dialog = new ImmersiveProgressDialog(activity);
		if (message != null)
		{
			dialog.setMessage(message);
		}
		dialog.setCancelable(false);
		dialog.show();

		return dialog;
	}

	public static void makeDialogImmersive(Dialog dialog)
	{
		if (dialog != null)
		{
			DialogUtils.makeWindowImmersive(dialog.getWindow());
		}
	}

	/**
	 * A title or message id of 0 or less leaves that text null. A null context shows nothing.
	 */
	public static void showAlertFromResources(Context context, int titleResourceId, int messageResourceId, int primaryResourceId, int secondaryResourceId, View.OnClickListener primaryCallback, View.OnClickListener secondaryCallback)
	{
		String title = null;
		String message = null;

		if (context != null)
		{
			if (titleResourceId > 0)
			{
				title = StringResources.getString(context, titleResourceId);
			}

			if (messageResourceId > 0)
			{
				message = StringResources.getString(context, messageResourceId);
			}

			DialogUtils.showAlert(context, title, message, primaryResourceId, secondaryResourceId, primaryCallback, secondaryCallback);
		}
	}

	public static void showAlert(Context context, String title, String message, int primaryResourceId, int secondaryResourceId, View.OnClickListener primaryCallback, View.OnClickListener secondaryCallback)
	{
		if (context != null)
		{
			DialogBuilder dialog = new DialogBuilder(context);
			dialog.setTitle(title);
			dialog.setMessage(message);

			View.OnClickListener positive;

			int positiveStringResourceId;
			// Example: (0, 0) gives one OK button with primaryCallback. (0, X) moves X and
			// secondaryCallback to the positive button and zeroes secondary, so only one button
			// shows. (P, S) gives P as positive and, if S is above 0, S as negative.
			if (primaryResourceId == 0 && secondaryResourceId == 0)
			{
				positiveStringResourceId = R.string.np__string_service_general_button_ok_key;
				positive = primaryCallback;
			}
			else if (primaryResourceId == 0 && secondaryResourceId != 0)
			{
				positiveStringResourceId = secondaryResourceId;
				positive = secondaryCallback;
				secondaryResourceId = 0;
			}
			else
			{
				positive = primaryCallback;
				positiveStringResourceId = primaryResourceId;
			}

			String positiveButtonText = StringResources.getString(context, positiveStringResourceId);
			// The listener dismisses the alert before calling the user callback, which may be
			// null.
			dialog.setPositiveButton(positiveButtonText, new PositiveClickListener(dialog, positive));

			if (secondaryResourceId > 0)
			{
				String secondaryLabel = StringResources.getString(context, secondaryResourceId);
				dialog.setNegativeButton(secondaryLabel, new NegativeClickListener(dialog, secondaryCallback));
			}

			dialog.show();
		}
	}

	/**
	 * A null window is ignored. Otherwise the window goes fullscreen, the immersive flags are
	 * applied, and a listener reapplies them on every system UI visibility change, for example
	 * when the bars reappear after a swipe.
	 */
	public static void makeWindowImmersive(Window window)
	{
		if (window != null)
		{
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		if (window != null)
		{
			View decorView = window.getDecorView();
			applyImmersiveFlags(decorView);
			decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveVisibilityListener(decorView));
		}
	}

	@SuppressLint(
	{
	  "NewApi", "InlinedApi"
	})
	static void applyImmersiveFlags(View decorView)
	{
		// IMMERSIVE_STICKY needs KitKat; on older versions or with a null view nothing is set.
		if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(visibility);
		}
	}

}
