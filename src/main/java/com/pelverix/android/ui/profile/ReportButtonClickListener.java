/*
 * Forwards one report button's press to the adapter's listener, together with the pressed button
 * and its flag option; with no listener set, the press does nothing.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pelverix.android.profile.NPUserProfile;

final class ReportButtonClickListener implements OnClickListener {
	
	final ReportButtonAdapter adapter;
	final Button button;
	final NPUserProfile.FlagOption item;
	
	ReportButtonClickListener(ReportButtonAdapter adapter, Button button, NPUserProfile.FlagOption item) {
		this.adapter = adapter;
		this.button = button;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		if (this.adapter.listener != null) {
			this.adapter.listener.onItemClick(button, item);
		}
	}
}
