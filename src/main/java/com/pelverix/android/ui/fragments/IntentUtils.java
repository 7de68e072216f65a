/*
 * Intent helpers. One starts an activity, adding the new-task flag for contexts that are not
 * activities. Another checks whether any installed activity resolves a VIEW intent for an action
 * string and logs a warning when none does.
 */
package com.pelverix.android.ui.fragments;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelverix.android.open.NPLog;

public final class IntentUtils
{

	public static void startIntent(Context context, Intent intent)
	{
		// Starting an activity from a context that is not an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(intent);
	}

	public static boolean canHandleAppAction(Context context, String action)
	{
		// The action string is parsed as a URI and wrapped in an ACTION_VIEW intent.
		Uri uri = Uri.parse(action);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		boolean canHandle = IntentUtils.canHandleIntent(context, intent);
		if (!canHandle)
		{
			NPLog.w("Could not handle application specific action: " + action + ". " + "You may be running in the emulator or another device which does not have the required application.");
		}

		return canHandle;
	}

	/**
	 * Returns true only when at least one activity matches. A NullPointerException, for example
	 * from a null context or package manager, yields false.
	 */
	private static boolean canHandleIntent(Context context, Intent intent)
	{
		boolean canHandle = false;

		try
		{
			PackageManager manager = context.getPackageManager();
			List<ResolveInfo> handlers = manager.queryIntentActivities(intent, 0);
			canHandle = !handlers.isEmpty();
		}
		catch (NullPointerException e)
		{
			// Ignore
		}

		return canHandle;
	}

}
