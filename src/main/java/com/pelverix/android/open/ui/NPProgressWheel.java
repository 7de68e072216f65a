/*
 * Draws a faint full ring and, while spinning, a quarter-circle bar over it in the same bounds.
 * Each spinning draw advances the bar by DEGREES_PER_FRAME and posts the next frame, so the wheel
 * animates by redrawing itself until stopSpinning.
 */
package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress wheel: a ring with an arc that turns while spinning.
 */
public class NPProgressWheel extends View
{
	private static final int DEGREES_PER_FRAME = 6;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF bounds = new RectF();

	private boolean spinning = false;

	private int angle = 0;

	public NPProgressWheel(Context context)
	{
		this(context, null);
	}

	public NPProgressWheel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 4 dp in pixels, shared by rim and bar so the bar covers the rim exactly.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0x33000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setColor(0xFF2C3E50);
	}

	public void spin()
	{
		spinning = true;
		invalidate();
	}

	public void stopSpinning()
	{
		spinning = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth() / 2;
		// Insets by the padding and half the stroke so the whole ring fits inside the view.
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset, getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning)
		{
			canvas.drawArc(bounds, angle - 90, 90, false, barPaint);
			// The angle wraps: from 354 the next frame is 0. At 6 degrees a frame, 60 frames make
			// one turn.
			angle = (angle + DEGREES_PER_FRAME) % 360;
			// Once spinning is false, no further frame is posted and the animation stops.
			postInvalidateOnAnimation();
		}
	}
}
