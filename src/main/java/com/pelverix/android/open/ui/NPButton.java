/*
 * Draws a button whose background is a mutated copy of the np__button layer list, with its color
 * layer tinted from the np__button_color attribute (black by default) and its text from
 * np__button_text_color (white by default). On press the color is dimmed to 75% brightness and the
 * shadow layer is hidden; on release both are restored. Click listeners are wrapped so that clicks
 * within one second of the last accepted click are ignored.
 */
package com.pelverix.android.open.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pelverix.android.R;

public class NPButton extends NPDrawableAlignedButton {

    /**
     * Only accepted clicks update lastClickTime. A click accepted at 5000 ms blocks clicks until
     * 6000 ms, and the blocked clicks do not extend that window.
     */
    private class SingleOnClickListener implements OnClickListener {

        private long lastClickTime = 0;
        private final OnClickListener listener;

        public SingleOnClickListener(OnClickListener listener) {

            this.listener = listener;
        }

        @Override
        public void onClick(View view) {

            // Ignore multiple clicks in the time span of 1 second.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }

            // elapsedRealtime counts since boot and is unaffected by wall-clock changes.
            lastClickTime = SystemClock.elapsedRealtime();

            if (listener != null) {
                listener.onClick(view);
            }
        }
    }

    /**
     * The undimmed color; setPressed reads it to compute the pressed shade and to restore it on
     * release.
     */
    private int backgroundColor;
    private int textColor;

    public NPButton(Context context) {

        super(context);

        // With no attribute set, applyAttributes keeps the black background and white text
        // defaults.
        applyAttributes(context, null);
    }

    public NPButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public NPButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    private void applyBackgroundColor(int backgroundColor) {

        // Only the layer with id np__button_color is tinted, and the cast requires that layer to
        // be a GradientDrawable.
        LayerDrawable drawable = createButtonDrawable();
        GradientDrawable colorGradient = (GradientDrawable) drawable.findDrawableByLayerId(R.id.np__button_color);
        colorGradient.setColor(backgroundColor);

        setButtonBackground(drawable);
    }
    
    @SuppressLint("NewApi")
	private void setButtonBackground(LayerDrawable drawable){
    	
    	int sdk = android.os.Build.VERSION.SDK_INT;
		// setBackground does not exist below API 16, so the older setBackgroundDrawable is used
		// there.
		if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(drawable);
		} else {
			setBackground(drawable);
		}
    }

    private void setShadowVisible(boolean visible) {

        LayerDrawable drawable = createButtonDrawable();
        GradientDrawable shadowGradient = (GradientDrawable) drawable.findDrawableByLayerId(R.id.np__button_shadow);
        // findDrawableByLayerId returns null when the layer list has no shadow layer, and the
        // background is then left unchanged.
        if (shadowGradient == null) {
        	return;
        }
        
        if (visible) {
            shadowGradient.setAlpha(255);
        } else {
            shadowGradient.setAlpha(0);
        }
        
        setButtonBackground(drawable);
    }

    protected LayerDrawable createButtonDrawable() {

        Resources resources = getResources();
        // Mutated, so that coloring it leaves the resource's shared state, and other buttons, alone.
        return (LayerDrawable) resources.getDrawable(R.drawable.np__button).mutate();
    }

    protected void applyAttributes(Context context, AttributeSet attrs) {

        // The defaults are set on every call, so any attribute missing from the XML falls back to
        // black and white.
        backgroundColor = Color.BLACK;
        textColor = Color.WHITE;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPButton);
            backgroundColor = a.getColor(R.styleable.NPButton_np__button_color, backgroundColor);
            textColor = a.getColor(R.styleable.NPButton_np__button_text_color, textColor);
            // recycle returns the TypedArray to the framework once the colors have been read.
            a.recycle();
        }

        applyBackgroundColor(backgroundColor);
        setTextColor(textColor);
    }

    public void setColor(int color) {

        // Stored so that later presses and releases use the new color.
        backgroundColor = color;
        applyBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {

        // Every listener, including null, is wrapped. The wrapper is never null, so the view
        // becomes clickable and throttled even when null is passed.
        super.setOnClickListener(new SingleOnClickListener(onClickListener));
    }

    @Override
    public void setPressed(boolean pressed) {

        super.setPressed(pressed);

        if(pressed) {
            // Only the HSV value is scaled. For example, a value of 0.8 becomes 0.6, hue and
            // saturation are kept, and black stays black.
            float[] colorHSV = new float[3];
            Color.colorToHSV(backgroundColor, colorHSV);
            float defaultDimFactor = 0.75f;
            colorHSV[2] *= defaultDimFactor;
            applyBackgroundColor(Color.HSVToColor(colorHSV));
            setShadowVisible(false);
        } else {
            // Release restores the stored color instead of undoing the dimming arithmetically.
            applyBackgroundColor(backgroundColor);
            setShadowVisible(true);
        }
    }
}
