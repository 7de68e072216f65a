package com.pelverix.android.ui.tournaments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A round button in the tournament's colour with the tournament's name, sized for the game mode
 * grid; the paddings space the buttons evenly in the grid's cells.
 */
public final class NPTournamentModeButtonView extends TextView {

	public NPTournamentModeButtonView(Context context, int buttonSize, int horizontalPadding, int verticalPadding, int color, String title) {
		super(context);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(color);
		// The oval fills the square given by the equal width and height set below.
		setBackgroundDrawable(background);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setText(title);
		setClickable(true);

		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = buttonSize;
		params.height = buttonSize;
		// Margins go only on the top and left, so each cell's gap sits before it and nothing is
		// added after the last row or column.
		params.setMargins(horizontalPadding, verticalPadding, 0, 0);
		setLayoutParams(params);
	}
}
