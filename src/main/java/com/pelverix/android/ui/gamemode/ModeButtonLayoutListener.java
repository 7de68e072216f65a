package com.pelverix.android.ui.gamemode;

import com.pelverix.android.R;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.tournaments.NPTournamentModeButtonView;

/**
 * A size listener for the passed in view that will create the proper size and layout for the 
 * game mode layout buttons.
 *
 */
final class ModeButtonLayoutListener implements BaseDialogFragment.SizeCallback {	
		
	private final TournamentSelectorDialog dialog;
	
	private final int buttonSize;
	
	/**
	 * Create a new mode button layout listener.
	 * @param dialog the tournament selector dialog
	 * @param buttonSize The button size for the tournament button.
	 */
	ModeButtonLayoutListener(final TournamentSelectorDialog dialog, final int buttonSize) {
		this.dialog = dialog;
		this.buttonSize = buttonSize;
	}

	@Override
	public final void onSizeChanged(final int width, final int height) {
		//Calculate the padding to apply. The vertical padding is calculated
        //for at most 3 rows.
        final int completeWidth = this.buttonSize * this.dialog.gridLayout.getColumnCount();
        final int horizontalPadding = (width - completeWidth) / 
        		(this.dialog.gridLayout.getColumnCount() + 1);
        
        int verticalPadding = 0;
        // At most three rows count toward vertical padding, so with more rows the padding can be
        // negative.
        final int rowsThreshold = Math.min(this.dialog.gridLayout.getRowCount(), 3);
        
        final int completeHeight = this.buttonSize * rowsThreshold;
        verticalPadding = (height - completeHeight) / (rowsThreshold + 1);
        
        /*
         * Populate the grid with the client received tournaments.
         * Assign each tournament with a button color by:
         * first get the button colors you would like the tournament to get.
         * populate the buttons based on the color array to iterate to pull out the correct tournament color.    
         */
        final int[] gameModeColors = this.dialog.getResources().getIntArray(
        		R.array.np__game_mode_button_color);
        int colorIndex = 0;
        // Buttons are added in list order; each call to this callback adds another full set to the
        // grid.
        for (Tournament tournament : this.dialog.tournaments) {
        	//In case we have more tournaments than colors,
        	//we start again from the first color.
        	if (gameModeColors.length == colorIndex) {
        		colorIndex = 0;
        	}
        	final int color = gameModeColors[colorIndex];
        	
        	final NPTournamentModeButtonView buttonView = new NPTournamentModeButtonView(
        			this.dialog.getActivity(), this.buttonSize, horizontalPadding, 
        			verticalPadding, color, tournament.getName());
        	buttonView.setOnClickListener(new TournamentClickListener(this.dialog, tournament));
        	this.dialog.gridLayout.addView(buttonView);
        	
        	colorIndex++;
        }
	}
}
