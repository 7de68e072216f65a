package com.pelverix.android.buddy;

/**
 * A user found by a user search (see BuddyManager.searchUsers). Field names are mapped through the
 * SerializedName annotation, so renaming a Java field does not change the key it is read from.
 */
public final class FoundUser {
	/**
	 * Gson fills the fields by reflection, so there are no setters or constructor. A key absent
	 * from the JSON leaves its field null.
	 */
	@com.google.gson.annotations.SerializedName("userId")
	private String userId;

	@com.google.gson.annotations.SerializedName("name")
	private String name;

	@com.google.gson.annotations.SerializedName("countryCode")
	private String countryCode;

	@com.google.gson.annotations.SerializedName("imageUrl")
	private String imageUrl;

	public final String getUserId() {
		return this.userId;
	}

	public final String getName() {
		return this.name;
	}

	public final String getCountryCode() {
		return this.countryCode;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	/**
	 * Equality and hash use only userId, so two items with the same id but different names or
	 * images count as one in sets and maps.
	 */
	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null) {
			return false;
		}
		if (getClass() != object.getClass()) {
			return false;
		}
		
		FoundUser other = (FoundUser) object;
		// Two users with null ids are equal.
		if (this.userId == null) {
			if (other.userId != null) {
				return false;
			}
		} else if (!this.userId.equals(other.userId)) {
			return false;
		}
		
		return true;
	}

	@Override
	public final int hashCode() {
		// Null userId hashes to 31, consistent with equals treating two null ids as equal.
		return 31 + ((this.userId == null) ? 0 : this.userId.hashCode());
	}

	@Override
	public final String toString() {
		// The output is labeled NPBuddyItem and leaves out imageUrl, so logs show that name.
		return new StringBuilder("NPBuddyItem [userId=").append(userId).append(", name=").append(name).append(", country=").append(countryCode).append("]").toString();
	}
}
