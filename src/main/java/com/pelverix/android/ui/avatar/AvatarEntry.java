package com.pelverix.android.ui.avatar;

import com.google.gson.annotations.SerializedName;

/**
 * One preset avatar in the user/list-avatars reply.
 */
final class AvatarEntry {

	/**
	 * The JSON keys are fixed by SerializedName, so the fields can be renamed freely.
	 */
	@SerializedName("id")
	String id;

	@SerializedName("imageUrl")
	String imageUrl;

	final String getId() {
		return this.id;
	}

	final String getImageUrl() {
		return this.imageUrl;
	}
}
