package com.pelverix.android.ui.buddies;

/**
 * Handles a click on a buddy row's action button.
 *
 */
interface BuddyActionListener {

	/**
	 * Called once the user clicks on the action button of a buddy row item.
	 * 
	 * @param userId Opponent user id.
	 */
	void onBuddySelected(String userId);
}
