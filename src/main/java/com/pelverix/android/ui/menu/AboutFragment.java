/*
 * Builds the About dialog. onCreateView inflates the layout, fills the title, description and
 * version texts, and wires three click handlers, each holding a reference back to this fragment.
 * Taps on the version label go to DeveloperModeListener, which counts them in clickCount. The
 * feedback button goes to FeedbackListener. onResume reports each display to EventTracker.
 */
package com.pelverix.android.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.open.ui.NPButton;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

/**
 * This dialog shows information about the platform.
 */
public final class AboutFragment extends BaseDialogFragment {
    /**
     * Package-private so DeveloperModeListener can increment it. It starts at zero for each new
     * fragment instance and nothing here resets it, so the taps are counted across the dialog's
     * whole lifetime.
     */
    int clickCount = 0;
	private TextView descriptionHeaderView;
	private ImageButton backButton;
	private TextView descriptionView;
	private TextView versionView;
	private NPButton feedbackButton;
	private TextView titleView;

	@Override
	protected String getScreenName() {
	    return "About";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container. At the end the root is passed to the
		// superclass as the container, and whatever the superclass returns is the view used.
		View rootView = inflater.inflate(R.layout.np__dialog_about, container, false);
		
		titleView = (TextView) rootView.findViewById(R.id.np__dialog_action_bar_title);
		titleView.setText(StringResources.getString(getActivity(), R.string.np__string_service_about_title_key));
		
        backButton = (ImageButton) rootView.findViewById(R.id.np__dialog_action_bar_back_button);
        backButton.setOnClickListener(new AboutBackListener(this));
		
		descriptionHeaderView = (TextView) rootView.findViewById(R.id.np__about_description_header_text);
		descriptionHeaderView.setText(StringResources.getString(getActivity(),
		        R.string.np__string_service_about_description_header_text_key));
		
		descriptionView = (TextView) rootView.findViewById(R.id.np__about_description_text);
		descriptionView.setText(StringResources.getString(getActivity(), R.string.np__string_service_about_description_text_key));
		
		versionView = (TextView) rootView.findViewById(R.id.np__about_version);
		// The label is the localized prefix from standard resources followed by a fixed version
		// string. The other texts here come through StringResources instead.
		versionView.setText(getResources().getString(R.string.np__about_version) + " 2.0.8");
        versionView.setOnClickListener(new DeveloperModeListener(this));
		
		feedbackButton = (NPButton) rootView.findViewById(R.id.np__about_feedback_button);
		feedbackButton.setText(StringResources.getString(getActivity(), R.string.np__string_service_about_button_key));
		feedbackButton.setOnClickListener(new FeedbackListener(this));
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}
	
	@Override 
	public void onResume() {
	    super.onResume();
	    // Tracked on every resume, not only the first, so each return to the dialog is counted
	    // again.
	    EventTracker.trackEvent("NPA_ABOUT_DISPLAYED");
	}
}
