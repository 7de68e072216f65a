/*
 * A Button subclass that only forwards its three constructors to Button, so layouts may name it
 * wherever a plain Button would do.
 */
package com.pelverix.android.open.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The base of the SDK's buttons.
 */
public class NPDrawableAlignedButton extends Button {

	public NPDrawableAlignedButton(Context context) {
		super(context);
	}

	public NPDrawableAlignedButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NPDrawableAlignedButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
