package com.pelverix.android.ui.elements;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelverix.android.R;

/**
 * Small spinning icon shown in its own window above the current screen.
 */
public final class LoadingIndicator {

	private int gravity = Gravity.CENTER;
	private int xOffset = 0;
	private int yOffset = 0;
	
	View indicatorView;
	private View background;
	private Animation rotationAnimation;
	private WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	
	private final Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Constructor.
	 * Initializes the icon loading indicator and animations.
	 *
	 * @param context The context from which we're being created.
	 */
	@SuppressLint("InflateParams")
	public LoadingIndicator(Context context) {
		// Fails at once rather than later, when the inflater and window manager are looked up.
		if (context == null) {
			throw new IllegalArgumentException("NPLoadingIndicator - You cannot use a null context.");
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		indicatorView = inflater.inflate(R.layout.np__widget_icon_loading_indicator, null);
		
		background = indicatorView.findViewById(R.id.np__nextpeer_icon_loading_indicator_image_background);
		rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.np__icon_loading_indicator_rotation);
		// The window manager comes from the application context, not from the context passed in.
		windowManager = (WindowManager)indicatorView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * Shows the icon loading indicator.
	 */
	public final void show() {
		// With no window manager, or while the view is already shown, show does nothing.
		if (windowManager != null && indicatorView.getParent() == null) {
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// Not focusable and not touchable, so input passes through to the screen below; the
			// screen is kept on while the indicator is shown.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			layoutParams.gravity = gravity;
			layoutParams.x = xOffset;
			layoutParams.y = yOffset;
			layoutParams.windowAnimations = android.R.style.Animation_Toast;
			 
			background.startAnimation(rotationAnimation);
			// Each time the view is shown, new layout params are made for it.
			windowManager.addView(indicatorView, layoutParams);
		}
	}
	
	/**
	 * Hides the icon loading indicator with a delay.
	 */
	public final void hideDelayed() {
		// Removal runs 500 ms later on the main thread, where the view was added.
		HideIndicatorTask hideRunnable = new HideIndicatorTask(this);
		handler.postDelayed(hideRunnable, 500);
	}
}
