package com.pelverix.android.ui.elements;

import android.view.View;

/**
 * Marks the tapped avatar as the adapter's selection and redraws the grid.
 */
final class AvatarClickListener implements View.OnClickListener {

	final AvatarListAdapter adapter;
	final int position;

	AvatarClickListener(AvatarListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// The position indexes the adapter's current order. The redraw shows the new selection.
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
}
