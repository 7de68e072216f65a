/*
 * Draws the ImageView's own picture through a circular clip centred in the view, then strokes an
 * optional ring over the circle's edge. The ring's colour and width come from the two setters, and
 * each setter redraws the view.
 */
package com.pelverix.android.open.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its picture cut to a circle, with an optional ring around it.
 */
public class NPCircularImageView extends ImageView
{
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Path clipPath = new Path();

	/**
	 * Zero means no ring. This is kept alongside the paint's stroke width so onDraw can test it
	 * and pull the ring inward.
	 */
	private int borderWidth = 0;

	public NPCircularImageView(Context context)
	{
		this(context, null);
	}

	public NPCircularImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.BLACK);
	}

	public void setBorderColor(int borderColor)
	{
		borderPaint.setColor(borderColor);
		invalidate();
	}

	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200 by 100 view gives centre (100, 50) and radius
		// 50.
		float radius = Math.min(cx, cy);

		// save and restore limit the clip to the picture, so the ring drawn afterwards is not cut
		// by it.
		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();

		if (borderWidth > 0)
		{
			// The stroke is centred on the path, so pulling the radius in by half the width keeps
			// the whole ring inside the circle: width 4 and radius 50 stroke at 48, covering 46 to
			// 50.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
