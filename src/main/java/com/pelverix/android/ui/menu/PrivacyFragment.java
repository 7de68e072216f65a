/*
 * Shows the privacy policy as a web page inside a dialog. onCreateView wires the back button to
 * PrivacyBackListener, sets the WebView to fit and zoom, then starts loading a fixed policy
 * address. onResume logs each display.
 */
package com.pelverix.android.ui.menu;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelverix.android.R;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.ui.fragments.BaseDialogFragment;

/**
 * This dialog shows the privacy policy in a web view.
 */
public final class PrivacyFragment extends BaseDialogFragment {
	private ImageButton backButton;
	private WebView webView;

	@Override
	protected String getScreenName() {
	    return "Privacy";
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.np__dialog_privacy_web_view, container, false);
        backButton = (ImageButton) rootView.findViewById(R.id.np__privacy_web_view_back_button);
        backButton.setOnClickListener(new PrivacyBackListener(this));
		webView = (WebView) rootView.findViewById(R.id.np__privacy_web_view_content);
		// Overview mode together with a wide viewport lays the page out at its full width and
		// starts it zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// setDisplayZoomControls needs API 11 (Honeycomb), so older devices skip both calls. From
		// API 11 on, pinch zoom works while the on-screen zoom buttons stay hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    webView.getSettings().setBuiltInZoomControls(true);
		    webView.getSettings().setDisplayZoomControls(false);
		}
		webView.loadUrl("https://www.vendor-portal.example/legal/privacy/");
		return super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
	}
	
	@Override 
	public void onResume() {
	    super.onResume();
	    EventTracker.trackEvent("NPA_PRIVACY_DISPLAYED");
	}
}
