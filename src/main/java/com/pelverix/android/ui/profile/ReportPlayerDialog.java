/*
 * Lets the player pick a reason and report another user. onCreateView reads the target id and
 * hands the profile's flag options to a ReportButtonAdapter, with the report button as the list
 * footer. It also wires the close, reason and report listeners. ReasonSelectListener writes
 * selectedButton, selectedReason and the report button's look, ReportClickListener reads them, and
 * clearSelection resets them. The id survives re-creation through the saved instance state.
 */
package com.pelverix.android.ui.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

import java.util.List;

/**
 * Report player UI.
 */
public final class ReportPlayerDialog extends BaseDialogFragment {

	/**
	 * The last tapped reason, set by ReasonSelectListener and read when the report is sent.
	 */
	NPUserProfile.FlagOption selectedReason;
	
	private TextView titleView;
	private TextView descriptionView;
	
	private ImageButton closeButton;
	private ListView buttonsList;
	private ReportButtonAdapter reasonAdapter;
	
	/**
	 * The currently highlighted reason button, or null when none is selected.
	 */
	Button selectedButton;
	NPButton reportButton;
	
	/**
	 * Id of the player being reported, taken from the arguments or the saved state.
	 */
	String userId;
		
	/**
	 * Clear selection of the report options.
	 */
	void clearSelection(final Button previousSelected) {
		// A null argument skips the deselect step but still falls through to reset the report
		// button when no button is selected.
		if (previousSelected != null) {
			previousSelected.setSelected(false);
			previousSelected.setTextColor(getResources().getColor(R.color.np__report_player_button_inactive_text_color));
			this.selectedButton = null;
		}
		
		// Report button.
		if (this.selectedButton == null) {
			this.reportButton.setTextColor(getResources().getColor(R.color.np__palette_red));
			this.reportButton.setColor(getResources().getColor(R.color.np__grey_super_light));
			this.reportButton.setSelected(false);
		}
	}
	
	@Override
	protected String getScreenName() {
		return "ReportPlayer";
	}
	
	/**
	 * This hook does nothing for this dialog.
	 */
	@Override
	protected void applyBackgroundWhenLaidOut(final View container) {
	}
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before DialogFragment builds the dialog, so the style takes effect.
        setStyle(STYLE_NO_FRAME, R.style.NP___ReportPlayer_Dialog);
    }
	    
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Do we have a user id?
		final Bundle args = getArguments();
		if (args != null && args.containsKey("BUNDLE_KEY_USER_ID")) {
			this.userId = args.getString("BUNDLE_KEY_USER_ID");
		}
		
		// A saved state overrides the arguments and restores the id written by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			this.userId = savedInstanceState.getString("user-id");
		}
		
		final View result = inflater.inflate(R.layout.np__dialog_report_user, container, false);
		
		// Title and description.
		this.titleView = (TextView) result.findViewById(R.id.np__report_player_action_bar_title);
		this.titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_report_player_title_key));
		
		this.descriptionView = (TextView) result.findViewById(R.id.np__report_player_description);
		this.descriptionView.setText(StringResources.getString(getActivity(), 
				R.string.np__string_service_report_player_description_key));
		
		// Close button.
		this.closeButton = (ImageButton) result.findViewById(R.id.np__report_player_close_button);
		this.closeButton.setOnClickListener(new CancelClickListener(this));
		
		// Options list.
		this.buttonsList = (ListView) result.findViewById(R.id.np__report_player_buttons_list);
		// Inflated without a parent so the ListView can lay it out as a footer under the reason
		// items.
		final LinearLayout footer = (LinearLayout) getActivity().getLayoutInflater().inflate(
				R.layout.np__layout_report_player_button, null);
		
		// Report button.
		this.reportButton = (NPButton) footer.findViewById(R.id.np__report_player_report_button);
		this.reportButton.setText(StringResources.getString(getActivity(), 
				R.string.np__string_service_report_player_button_report_key));

		this.reportButton.setOnClickListener(new ReportClickListener(this));
		this.buttonsList.addFooterView(footer);

		// Create the view adapter.
		this.reasonAdapter = new ReportButtonAdapter(getActivity(), new ReasonSelectListener(this));
		this.buttonsList.setAdapter(this.reasonAdapter);
		
		// Setup with options.
		final List<NPUserProfile.FlagOption> options = UserProfileManager.getInstance().getUserProfile().screenSettings.flagOpponent.flagOptions;
		this.reasonAdapter.setOptions(options);

		int width = getResources().getDimensionPixelSize(R.dimen.np__report_player_dialog_width);
		int height = getResources().getDimensionPixelSize(R.dimen.np__report_player_dialog_height);
		
		// Fixes the window to the width and height given in the dimension resources.
		getDialog().getWindow().setLayout(width, height);
		// The inflated view is passed to the base class as its container, and the base class's
		// result is returned.
		return super.onCreateView(inflater, (ViewGroup) result, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventTracker.trackEvent("NPA_REPORT_PLAYER_DISPLAYED");
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putString("user-id", this.userId);
		super.onSaveInstanceState(outState);
	}
}
