/*
 * Holds one decoded stream fetch reply. Gson fills the posts, settings and position fields from
 * the JSON keys named on them, and StreamBase.handleResponse reads them through the getters.
 * Equality and the hash code depend on position alone, so two replies with the same position
 * compare equal whatever posts they carry.
 */
package com.pelverix.android.gamestream;

import java.util.List;

final class FeedResponse {

	@com.google.gson.annotations.SerializedName("posts")
	private List<Post> posts;

	@com.google.gson.annotations.SerializedName("settings")
	private FeedSettings settings;

	/**
	 * Cursor string that the stream stores and passes back with its next fetch.
	 */
	@com.google.gson.annotations.SerializedName("position")
	private String position;
	
	public final List<Post> getPosts() {
		return posts;
	}

	public final FeedSettings getSettings() {
		return settings;
	}

	public final String getPosition() {
		return position;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FeedResponse other = (FeedResponse) obj;
		if (position == null) {
			if (other.position != null) {
				return false;
			}
		} else if (!position.equals(other.position)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((position == null) ? 0 : position.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		return "NPFeedResponse [Posts=" + posts + ",Settings= " + settings + ", Position= " + position + "]";
	}
}
