/*
 * Shows report reasons as full-width buttons of a fixed height, one per flag option, and passes
 * presses to a listener given at construction. The options are supplied later through setOptions,
 * which replaces the current set. Each button's click goes through ReportButtonClickListener,
 * which reads the adapter's listener.
 */
package com.pelverix.android.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.pelverix.android.R;
import com.pelverix.android.profile.NPUserProfile;
import com.pelverix.android.ui.elements.SortedListAdapter;

import java.util.List;

/**
 * 
 * Displays a menu of report types.
 *
 */
public final class ReportButtonAdapter extends SortedListAdapter {		
	
	/**
	 * 
	 * Called when a button is pressed.
	 *
	 */
	public interface ItemClickListener {
		public void onItemClick(Button button, NPUserProfile.FlagOption reason);
	}
	
	private Activity activity;
	/**
	 * Package-private so ReportButtonClickListener can read it; may be null, in which case presses
	 * are ignored.
	 */
	ItemClickListener listener;
	
	/**
	 * 
	 * Creates a new instance of {@link ReportButtonAdapter}
	 * 
	 * @param activity An activity.
	 * @param listener A listener.
	 */
	public ReportButtonAdapter(Activity activity, ItemClickListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	@SuppressLint("NewApi")
	public final View getView(int position, View convertView, ViewGroup parent) {
		final NPUserProfile.FlagOption flag = (NPUserProfile.FlagOption) getItem(position);
		final Button button = new Button(this.activity);
		button.setText(flag.text);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable; the
		// NewApi suppression covers this branch.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.np__report_user_button_selector));
		} else {
			button.setBackground(this.activity.getResources().getDrawable(R.drawable.np__report_user_button_selector));
		}
		button.setTextColor(this.activity.getResources().getColor(R.color.np__report_player_button_inactive_text_color));
		int height = (int)this.activity.getResources().getDimension(R.dimen.np__report_player_button_height);
		// AbsListView.LayoutParams because the button is a list item; the width is MATCH_PARENT
		// and the height comes from a dimension truncated to whole pixels.
		final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		button.setLayoutParams(layoutParams);	
		button.setOnClickListener(new ReportButtonClickListener(this, button, flag)); 
		return button;
	}	
	
	/**
	 * Replaces the shown options, in the server's order.
	 */
	@SuppressWarnings("unchecked")
	public final void setOptions(final List<NPUserProfile.FlagOption> options) {
		// Clearing first means an empty list leaves no buttons.
		clear();
		addAll(options);
	}
	
	@Override
	protected final int compare(Object leftItem, Object rightItem) {
		return 0;
	}
}
