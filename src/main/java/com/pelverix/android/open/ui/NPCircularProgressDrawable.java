/*
 * An indeterminate spinner drawable. start() records a start time and schedules run() every
 * FRAME_MILLIS, and each run invalidates the drawable. draw() turns the elapsed time into the
 * rotation of a 270-degree arc, one full turn per TURN_MILLIS. stop() unschedules the pending
 * frame and redraws the arc at its resting angle.
 */
package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An indeterminate progress ring: an arc that turns around the centre while running.
 */
public class NPCircularProgressDrawable extends Drawable implements Animatable, Runnable
{
	/**
	 * Roughly sixty frames a second.
	 */
	private static final long FRAME_MILLIS = 16;

	private static final long TURN_MILLIS = 1000;

	/**
	 * Builds the ring with the SDK's default colour and a stroke scaled to the screen density.
	 */
	public static class Builder
	{
		private final float strokeWidth;

		public Builder(Context context)
		{
			// 3 dp in pixels: a density of 2 gives a 6-pixel stroke.
			strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
		}

		public NPCircularProgressDrawable build()
		{
			return new NPCircularProgressDrawable(0xFF2C3E50, strokeWidth);
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF arcBounds = new RectF();

	private boolean running = false;

	private long startTime;

	NPCircularProgressDrawable(int color, float strokeWidth)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Inset by half the stroke so the round-capped arc is not cut off at the bounds.
		float inset = paint.getStrokeWidth() / 2;
		arcBounds.set(getBounds());
		arcBounds.inset(inset, inset);
		// Stopped, elapsed is 0 and the arc rests at the top. Running, 250 ms into a turn gives
		// 360 * 250 / 1000 = 90 degrees. The -90 below moves zero from three o'clock to twelve.
		long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
		float angle = 360f * (elapsed % TURN_MILLIS) / TURN_MILLIS;
		canvas.drawArc(arcBounds, angle - 90, 270, false, paint);
	}

	@Override
	public void start()
	{
		// The guard keeps a second start from resetting the clock or scheduling a second frame
		// loop.
		if (!running)
		{
			running = true;
			startTime = SystemClock.uptimeMillis();
			scheduleSelf(this, startTime + FRAME_MILLIS);
			invalidateSelf();
		}
	}

	@Override
	public void stop()
	{
		if (running)
		{
			running = false;
			unscheduleSelf(this);
			invalidateSelf();
		}
	}

	@Override
	public boolean isRunning()
	{
		return running;
	}

	/**
	 * One animation frame: redraw, and schedule the next while running.
	 */
	@Override
	public void run()
	{
		// The loop ends here once running is false, since no further frame is scheduled.
		if (running)
		{
			invalidateSelf();
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
