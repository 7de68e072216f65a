/*
 * Builds the Settings dialog: a title, a back button, About and Feedback buttons that are always
 * wired, and a sign-out button shown only to signed-in users. The sign-out listener receives this
 * fragment. SignOutConfirmListener and SignOutApprovedCallback later reach the fragment through
 * their chain of fields to show and hide progress. onResume logs each display.
 */
package com.pelverix.android.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

/**
 * This dialog presents the user's settings.
 */
public final class SettingsFragment extends BaseDialogFragment {

    private TextView titleView;

    private ImageButton backButton;

    private Button about;

    private Button feedback;

    private Button signout;

    @Override
	protected String getScreenName() {
	    return "Settings";
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated detached. The superclass receives the root as the container, and its result is
		// returned.
		View rootView = inflater.inflate(R.layout.np__dialog_settings, container, false);
		titleView = (TextView) rootView.findViewById(R.id.np__dialog_action_bar_title);
		titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_settings_title_key));
		
		backButton = (ImageButton) rootView.findViewById(R.id.np__dialog_action_bar_back_button);
		backButton.setOnClickListener(new SettingsBackListener(this));
				
		about = (Button) rootView.findViewById(R.id.np__settings_about_button);
		about.setText(StringResources.getString(getActivity(), R.string.np__string_service_settings_about_button_key));
		about.setOnClickListener(new SettingsAboutListener(this));
		
		feedback = (Button) rootView.findViewById(R.id.np__settings_feedback_button);
		feedback.setText(StringResources.getString(getActivity(), R.string.np__string_service_settings_feedback_button_key));
		feedback.setOnClickListener(new SettingsFeedbackListener(this));
		
        signout = (Button) rootView.findViewById(R.id.np__settings_signout_button);
		// Sign-in state is read once, while the view is built. Nothing here updates the button if
		// the state changes while the dialog stays open.
		if (SessionManager.getInstance().isSignedIn()) {
		    signout.setVisibility(View.VISIBLE);
		    signout.setText(StringResources.getString(getActivity(), R.string.np__string_service_settings_signout_button_key));
	        signout.setOnClickListener(new SettingsSignOutListener(this));
		} else {
		    // GONE rather than INVISIBLE, so the button takes no layout space. In this case it
		    // also gets no text and no listener.
		    signout.setVisibility(View.GONE);
		}
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
    }
	
	@Override 
	public void onResume() {
	    super.onResume();
	    EventTracker.trackEvent("NPA_SETTINGS_DISPLAYED");
	}
}
