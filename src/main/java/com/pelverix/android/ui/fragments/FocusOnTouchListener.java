package com.pelverix.android.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a touched view focusable in touch mode.
 */
final class FocusOnTouchListener implements View.OnTouchListener {
	
	@Override
	public final boolean onTouch(final View v, MotionEvent event) {
		
		v.setFocusableInTouchMode(true);
		
		// Returning false leaves the event unconsumed, so the view still handles the touch itself.
		return false;
	}
	
}
