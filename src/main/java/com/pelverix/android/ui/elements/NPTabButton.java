package com.pelverix.android.ui.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A tab of the dashboard's tab strip: the tab's icon, with a badge dot at its top right corner
 * while there is news under the tab.
 */
public class NPTabButton extends ImageButton {

	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean badgeVisible = false;

	public NPTabButton(Context context) {
		this(context, null);
	}

	public NPTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(Color.RED);
	}

	public final void setBadgeVisible(boolean visible) {
		if (badgeVisible != visible) {
			badgeVisible = visible;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badgeVisible) {
			// 5 dp scaled by density; at density 2.0 the radius is 10 px.
			float radius = 5 * getResources().getDisplayMetrics().density;
			// The centre sits one radius in from the right and top padding, so the dot stays
			// inside the padded area.
			canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, badgePaint);
		}
	}
}
