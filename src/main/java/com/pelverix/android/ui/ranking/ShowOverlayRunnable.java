/*
 * Puts the overlay's current rank view in its own window, placed by the configured in-game
 * notification position. It first detaches the view if it is attached. It then picks a gravity and
 * edge offsets, builds translucent, content-sized window params that are not focusable and not
 * touchable, and adds the view. Nothing happens when no rank view exists.
 */
package com.pelverix.android.ui.ranking;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.R;

final class ShowOverlayRunnable implements Runnable {
	final RankingOverlay overlay;
	ShowOverlayRunnable(final RankingOverlay overlay) {
		this.overlay = overlay;
	}
	@Override
	public final void run() {
		if(overlay.rankView != null) {
			// WindowManager refuses a view that is already added, so an attached view is removed
			// before it is added again with new params.
			if(overlay.rankView.getParent() != null) {
				overlay.windowManager.removeView(overlay.rankView);
			}
			final Resources resources = overlay.context.getResources();
			int xDelta = 0;
			int yDelta = 0;
			int gravity;
			// Corner positions use both paddings. TOP and BOTTOM use only the vertical padding and
			// center horizontally. LEFT and RIGHT use only the horizontal padding, keep y at 0 and
			// set no vertical gravity.
			switch(Nextpeer.getNextpeerSettings().inGameNotificationPosition) {
			case TOP_LEFT:
				xDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case LEFT:
				yDelta = 0;
				xDelta= (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				gravity = Gravity.LEFT;
				break;
			case BOTTOM_LEFT:
				xDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case BOTTOM:
				xDelta = 0;
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case BOTTOM_RIGHT:
				xDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			// Any other position falls back to top-center with no offsets, unlike TOP, which keeps
			// the vertical padding.
			default:
				xDelta = 0;
				yDelta = 0;
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case TOP:
				xDelta = 0;
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case TOP_RIGHT:
				xDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				yDelta = (int)resources.getDimension(R.dimen.np__ranks_display_view_y_layout_padding);
				gravity = Gravity.RIGHT | Gravity.TOP;
				break;
			case RIGHT:
				yDelta = 0;
				xDelta= (int)resources.getDimension(R.dimen.np__ranks_display_view_x_layout_padding);
				gravity = Gravity.RIGHT;
				break;
			}
			// The window never takes focus or touches, so game input passes through it. From API 26
			// apps may not add toast windows; an overlay window (SYSTEM_ALERT_WINDOW) takes its place.
			final int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
			final WindowManager.LayoutParams rankViewLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType,
							WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
							PixelFormat.TRANSLUCENT);
			// With gravity set, x and y count inward from the chosen edges. For BOTTOM_RIGHT, x is
			// the gap from the right edge and y is the gap from the bottom.
			rankViewLayoutParams.x = xDelta;
			rankViewLayoutParams.y = yDelta;
			rankViewLayoutParams.gravity = gravity;
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK)==Gravity.FILL_HORIZONTAL) {
				rankViewLayoutParams.horizontalWeight = 1.0f;
			}
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK)==Gravity.FILL_VERTICAL) {
				rankViewLayoutParams.verticalWeight = 1.0f;
			}
			// This runs on the main-looper handler that the pulse listener posts it to.
			overlay.windowManager.addView(this.overlay.rankView, rankViewLayoutParams);
		}
	}
}
