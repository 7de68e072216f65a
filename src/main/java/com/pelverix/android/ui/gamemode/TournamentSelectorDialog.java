package com.pelverix.android.ui.gamemode;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPGridLayout;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.tournament.Tournament;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.util.List;

/**
 * <p>The view that shows all current available tournament the client requested.</p>
 *
 */
public final class TournamentSelectorDialog extends BaseDialogFragment {
	
	/**
	 * The tournament names selection listener.
	 */
	public interface OnTournamentSelectedListener {
	    
	    /**
	     * Indicate that a specific tournament was selected.
	     * @param gameModeDialog The tournament mode dialog selector
	     * @param tournament the selected tournament object  
	     */
		void onTournamentSelected(final TournamentSelectorDialog gameModeDialog, final Tournament tournament);
	}
	
	/**
	 * The listener may be null (no-argument constructor); click handling checks for that before
	 * calling it.
	 */
	final OnTournamentSelectedListener listener;
        
    /* package */ List<Tournament> tournaments;
    
    /* package */ NPGridLayout gridLayout;
    
    private TextView titleView;
    
    private ImageButton backButton;
    
    /**
     * Create a new tournament mode selector dialog without a listener.
     */
    public TournamentSelectorDialog() {
        // A dialog built this way shows tournaments but does nothing when one is tapped.
        this(null);
    }
    
    /**
     * Create a new tournament mode selector dialog.
     * @param listener The listener to update with selection callbacks
     */
    public TournamentSelectorDialog(final OnTournamentSelectedListener listener) {
        super();
        this.listener = listener;
    }
    
    @Override
    protected final String getScreenName() {
        return "TournamentSelector";
    }
    
    @Override
    public final View onCreateView(final LayoutInflater inflater, 
    		final ViewGroup container, final Bundle savedInstanceState) {
    	
    	final View view = inflater.inflate(R.layout.np__dialog_game_mode, container, false);
    	        
        /*
         * Title
         */
        this.titleView = (TextView) view.findViewById(R.id.np__game_mode_action_bar_title);
        this.titleView.setText(StringResources.getString(this.getActivity(), 
        		R.string.np__string_service_game_mode_title_key));       
        
        this.backButton = (ImageButton) view.findViewById(R.id.np__game_mode_back_button);
        this.backButton.setOnClickListener(new BackButtonListener(this));
        
        /*
         * Buttons
         */       
        this.gridLayout = (NPGridLayout) view.findViewById(R.id.np__game_mode_grid);
        // The list is read once, when the view is created; later profile changes do not reach an
        // open dialog.
        this.tournaments = UserProfileManager.getInstance().getUserProfile()
                .gameDetails.getTournaments();
        
      /*
       * Tournaments can be null when the client supports none of the received tournaments.
       * The dialog is still shown, with no tournaments.
       */
        if (this.tournaments == null) {
          // The grid is left empty and no size callback is added, but the dialog still opens.
          Log.e("Nextpeer", "Failed to parse the user profile. NextpeerListener's onSupportsTournament method returned 'false' value to all available tournaments");
        }
        else {
          final int numButtons = this.tournaments.size(); 
          // More than three tournaments use two columns, otherwise one column with one row per
          // tournament.
          if (numButtons > 3) {
              this.gridLayout.setColumnCount(2);
              int numRows;
              // This rounds up, so an odd count leaves one cell empty: 5 tournaments give 3 rows,
              // 6 give 3 rows.
              if (numButtons % 2 == 0) {
                  numRows = numButtons / 2;
              }
              else {
                  numRows = (numButtons / 2) + 1;
              }
              this.gridLayout.setRowCount(numRows);
          }
          else {
              this.gridLayout.setColumnCount(1);
              this.gridLayout.setRowCount(numButtons);
          }
          
          this.gridLayout.setUseDefaultMargins(false);
          this.gridLayout.setAlignmentMode(NPGridLayout.ALIGN_BOUNDS);
          this.gridLayout.setRowOrderPreserved(false);
          
          int modeButtonSize;
          // The button size shrinks as the count grows; from four tournaments on, one size is used
          // whatever the count.
          if (numButtons <= 2) {
              modeButtonSize = (int) getResources().getDimension(
                      R.dimen.np__game_mode_2_or_less_buttons_mode_button_size);
          }
          else if (numButtons == 3) {
              modeButtonSize = (int) getResources().getDimension(
                      R.dimen.np__game_mode_3_buttons_mode_button_size);
          }
          else {
              //We don't care about max number of buttons
              modeButtonSize = (int) getResources().getDimension(
                      R.dimen.np__game_mode_4_or_more_buttons_mode_button_size);
          }
          
          // Buttons are built only once the grid's real size is known, because padding depends on
          // it.
          addLayoutListener(this.gridLayout, 
                  new ModeButtonLayoutListener(this, modeButtonSize));
        }
        
        // The inflated view is handed to the base class as the container for its own wrapping.
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }
    
    @Override
    public final void onResume() {
      super.onResume();

      //Track the tournament selection display event.
      EventTracker.trackEvent("NPA_TOURNAMENT_SELECTION_DISPLAY");
    }
}
