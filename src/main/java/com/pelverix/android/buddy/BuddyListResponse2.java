package com.pelverix.android.buddy;

import java.util.List;

/**
 * Holds the "users" array of a buddy list response; getUsers returns null when the key is absent.
 */
final class BuddyListResponse2 {
	@com.google.gson.annotations.SerializedName("users")
	private List<BuddyItem2> users;

	public final List<BuddyItem2> getUsers() {
		return this.users;
	}
}
