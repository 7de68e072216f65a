/*
 * Gson-mapped form of one player in a match, filled from the JSON fields named in its annotations.
 * Equality and hash depend on userId alone, so the same user with a different status or score
 * compares equal.
 */
package com.pelverix.android.challenges;

import com.google.gson.annotations.SerializedName;

public final class MatchUserImpl implements MatchUser {
	
	@SerializedName("userId")
	private String userId;
	
	@SerializedName("name")
	private String name;
	
	@SerializedName("imageUrl")
	private String imageUrl;
	
	@SerializedName("countryCode")
	private String countryCode;
	
	@SerializedName("status")
	private NPMatchUserStatus status;
	
	/**
	 * Has no getter; it shows up only in toString.
	 */
	@SerializedName("playTime")
	private String playTime;
	
	/**
	 * Boxed, so a response without finalScore leaves it null rather than 0.
	 */
	@SerializedName("finalScore")
	private Float finalScore;

	@Override
	public final String getUserId() {
		return userId;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getImageUrl() {
		return imageUrl;
	}

	@Override
	public final String getCountryCode() {
		return countryCode;
	}

	@Override
	public final NPMatchUserStatus getStatus() {
		return status;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		MatchUserImpl other = (MatchUserImpl)obj;
		// Two users parsed without an id compare equal.
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		return true;
	}

	@Override
	public final Float getFinalScore() {
		return finalScore;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null userId gives 31 * 1 + 0 = 31; otherwise 31 plus the string's hash, in
		// line with equals.
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}
	
	@Override
	public final String toString() {
		return "NPMatchUserItem [mUserId=" + userId + ", mName="
				+ name + ", mImageUrl=" + imageUrl + ", mCountryCode="
				+ countryCode + ", mStatus=" + status
				+ ", mPlayTime=" + playTime + ", mFinalScore="
				+ finalScore + "]";
	}
}
