/*
 * Adapts the gender labels for the spinner, treating the last array entry as a hint that is not
 * counted as an item.
 */
package com.pelverix.android.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelverix.android.R;

final class GenderSpinnerAdapter extends ArrayAdapter<String> {

	final UserProfileEditFragment fragment;
	
	GenderSpinnerAdapter(final UserProfileEditFragment fragment, final Context context,
			final int resource, final String[] objects) {
		super(context, resource, objects);
		this.fragment = fragment;
	}
	
	@Override
	public final int getCount() {
		return super.getCount() - 1; // Don't count the hint as an item
	}
	
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		final TextView textView = (TextView)view.findViewById(R.id.np__user_profile_spinner_text);
		// With four labels getCount is 3, so position 3 is the hint entry. It is shown as hint
		// with empty text, which saveProfile and hasUnsavedChanges read as no gender chosen.
		if (position == this.getCount()) {
			textView.setText("");
			textView.setHint(getItem(getCount()));

		} else {
			textView.setTextColor(this.fragment.getResources().getColor(R.color.np__palette_dark_blue));
		}
		
		return view;
	}
}
