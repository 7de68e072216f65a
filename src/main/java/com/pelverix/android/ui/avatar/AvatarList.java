/*
 * Gson fills the avatars list from the reply, and getAvatars returns a new empty list instead of
 * null when that field was missing.
 */
package com.pelverix.android.ui.avatar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of user/list-avatars.
 */
final class AvatarList {

	@SerializedName("avatars")
	List<AvatarEntry> avatars;

	final Iterable<AvatarEntry> getAvatars() {
		return this.avatars != null ? this.avatars : new ArrayList<AvatarEntry>();
	}
}
