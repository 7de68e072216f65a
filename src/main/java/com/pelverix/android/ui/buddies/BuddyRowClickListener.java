/*
 * Handles a tap on a buddy row's button by passing the holder's current buddyId to the row's
 * BuddyActionListener, if the row has one.
 */
package com.pelverix.android.ui.buddies;

import android.view.View;

final class BuddyRowClickListener implements View.OnClickListener {

	final BuddyViewHolder holder;
	final BuddyListRow item;

	BuddyRowClickListener(BuddyViewHolder holder, BuddyListRow item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		BuddyActionListener listener = item.getListener();
		if (listener != null) {
			listener.onBuddySelected(holder.buddyId);
		}
	}
}
