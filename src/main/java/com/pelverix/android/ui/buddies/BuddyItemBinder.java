/*
 * Binds a buddy row view by wrapping it in a new BuddyViewHolder and filling it from a
 * BuddyListRow, then returns the same view it was given. getInstance lazily creates one shared
 * instance.
 */
package com.pelverix.android.ui.buddies;

import android.content.res.Resources;
import android.view.View;

final class BuddyItemBinder {

    private static BuddyItemBinder instance = null;
    
    private BuddyItemBinder() {};

    public static View bind(View itemView, BuddyListRow item, Resources resources) {
		BuddyViewHolder holder = new BuddyViewHolder(itemView);
		holder.bind(item, resources);
		return itemView;
    }

    public static BuddyItemBinder getInstance() {
	if (instance == null) {
	    instance = new BuddyItemBinder();
	}
	return instance;
    }

}
