package com.pelverix.android.ui.registration;

/**
 * A preset server avatar (from user/list-avatars): its id and the url of its image.
 */
public final class AvatarSource {

	private final String id;
	private final String imageUrl;

	/**
	 * Both values are fixed once built, and neither is checked for null.
	 */
	public AvatarSource(final String id, final String imageUrl) {
		this.id = id;
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the avatar id, which user/update takes as nextpeerAvatarId.
	 */
	public final String getId() {
		return this.id;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}
}
