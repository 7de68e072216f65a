/*
 * Toggles the reason selection in the report dialog. Tapping the selected button clears it and
 * greys out the report button. Tapping another button clears the previous choice, highlights the
 * new one, and makes the report button red and selected.
 */
package com.pelverix.android.ui.profile;

import android.widget.Button;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.profile.NPUserProfile;

/**
 * Listener when user selects an item.
 */
final class ReasonSelectListener implements ReportButtonAdapter.ItemClickListener {

	final ReportPlayerDialog dialog;
	
	ReasonSelectListener(final ReportPlayerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(final Button button, final NPUserProfile.FlagOption option) {
		
		if (button.isSelected()) {
			dialog.clearSelection(button);
		} else {
			EventTracker.trackEvent("NPA_REPORT_PLAYER_TAPPED_ITEM");
			
			dialog.clearSelection(dialog.selectedButton);
			
			// Select the tapped option.
			button.setSelected(true);
			button.setTextColor(dialog.getResources().getColor(R.color.np__report_player_button_active_text_color));
			dialog.selectedButton = button;
			
			dialog.reportButton.setTextColor(dialog.getResources().getColor(R.color.np__white));
			dialog.reportButton.setColor(dialog.getResources().getColor(R.color.np__palette_red));
			dialog.reportButton.setSelected(true);
		}
		
		// This runs in both branches, so after a deselect the field still holds the cleared
		// option. ReportClickListener checks the report button's selected state, not this field.
		dialog.selectedReason = option;
	}	
}
