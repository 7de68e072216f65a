/*
 * Keeps one blurred background image, taken from a game screenshot or from a cached file. A
 * StartRequestEvent delivered through the EventBus is dismissed at once when a screenshot run has
 * finished or the cache file decodes. Otherwise the event's callback is stored and the screenshot
 * taker is asked for a handler. ScreenshotCreatedCallback and ScreenshotDoneCallback then write
 * the shared flags, set the drawable, save it in the background and call the stored onDismiss.
 * initialize must run before getInstance, which otherwise logs an error and returns null.
 */
package com.pelverix.android.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerScreenshotTaker;
import com.pelverix.android.common.AppContext;
import com.pelverix.android.navigation.StartRequestEvent;
import com.pelverix.android.open.NPLog;

import java.io.File;

public class BackgroundManager
{
	private static BackgroundManager instance = null;

	public static BackgroundManager getInstance()
	{
		if (instance == null)
		{
			NPLog.sendErrorToConsoleInAnyCase("Tried to access " + BackgroundManager.class.getSimpleName() + " without initialize it first");
		}
		return instance;
	}

	public static void initialize(Context context)
	{
		if (instance == null)
		{
			// Later calls keep the first instance and ignore their context.
			instance = new BackgroundManager(context);
		}
	}

	private final Context context;
	/**
	 * Holds the event's callback while a screenshot is pending; both screenshot callbacks call its
	 * onDismiss when they finish.
	 */
	StartRequestEvent.Callback callback;
	/**
	 * Set by either screenshot callback, also on failure, so later events dismiss without taking a
	 * new screenshot.
	 */
	boolean screenshotFinished = false;
	/**
	 * Stops further decode attempts once an image came from the disk or from a screenshot.
	 */
	boolean loadedFromDisk = false;

	private BitmapDrawable backgroundDrawable = null;

	private BackgroundManager(final Context context)
	{
		this.context = context;

		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	void setBackgroundBitmap(final Bitmap bitmap)
	{
		Context context = AppContext.getInstance().getContext();
		this.backgroundDrawable = new BitmapDrawable(context.getResources(), bitmap);
	}

	boolean saveToDisk(Bitmap bitmap)
	{
		boolean res = false;
		if (bitmap != null)
		{
			File outputFile = getCacheFile();
			// Returns true once the write is scheduled, not after it completes; the write's own
			// result is dropped.
			bolts.Task.callInBackground(new BackgroundSaveTask(this, bitmap, outputFile));
			res = true;
		}
		return res;
	}

	private boolean loadBackgroundFromDisk()
	{
		// A missing or undecodable file leaves loadedFromDisk false, so the next call tries again.
		if (this.backgroundDrawable == null && !this.loadedFromDisk)
		{
			Bitmap bitmap = null;
			File imageFile = getCacheFile();
			if (!imageFile.exists())
			{
				bitmap = null;
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel and drops alpha; dithering softens the reduced
				// colour depth.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inDither = true;
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			}

			if (bitmap == null)
			{
				return false;
			}

			this.loadedFromDisk = true;
			this.setBackgroundBitmap(bitmap);
		}
		return this.backgroundDrawable != null;
	}

	final File getCacheFile()
	{
		return new File(this.context.getCacheDir(), "npa_game_background.png");
	}

	public final Drawable getBackgroundDrawable()
	{
		if (!this.loadBackgroundFromDisk())
		{
			// Used when neither a screenshot nor the cache file gave an image.
			return new ColorDrawable(Color.TRANSPARENT);
		}
		return this.backgroundDrawable;
	}

	public void onEvent(StartRequestEvent event)
	{
		// Checking the cache here lets a previously saved image skip the screenshot entirely.
		if (this.screenshotFinished || this.loadBackgroundFromDisk())
		{
			event.getCallback().onDismiss();
		}
		else
		{
			this.callback = event.getCallback();
			Context context = AppContext.getInstance().getContext();

			NextpeerScreenshotTaker screenshotTaker = Nextpeer.getScreenshotTaker();
			ScreenshotCreatedCallback created = new ScreenshotCreatedCallback(this, context);

			// A game that set no screenshot taker gives no handler, as a failed one does.
			if (screenshotTaker == null)
			{
				created.completed(null);
			}
			else
			{
				screenshotTaker.createHandler(context, false, created);
			}
		}
	}
}
