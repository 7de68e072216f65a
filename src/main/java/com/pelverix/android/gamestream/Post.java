/*
 * One stream post as decoded by Gson from the JSON keys on its fields. After decoding, the like
 * fields are the only ones changed, through updateLikes after a like reply. Equality and the hash
 * code use the post id alone, so the same post from two fetches compares equal. getLocalId hands
 * out a process-local number, separate from the server id.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.ads.NPAdObjectType;

import java.util.List;

public final class Post {

	@com.google.gson.annotations.SerializedName("type")
	private NPAdObjectType type;

	@com.google.gson.annotations.SerializedName("id")
	private String postId;

	@com.google.gson.annotations.SerializedName("userId")
	private String userId;
	
	@com.google.gson.annotations.SerializedName("gameId")
	private int gameId;

	@com.google.gson.annotations.SerializedName("title")
	private String title;

	@com.google.gson.annotations.SerializedName("titleImageUrl")
	private String titleImageUrl;
	
	@com.google.gson.annotations.SerializedName("creationTimestamp")
	private String creationTimestamp;

	@com.google.gson.annotations.SerializedName("likesCount")
	private int likesCount;
	
	/**
	 * Kept as an int flag; updateLikes writes 1 for liked and 0 otherwise.
	 */
	@com.google.gson.annotations.SerializedName("isLiked")
	private int liked;

	@com.google.gson.annotations.SerializedName("text")
	private String text;

	@com.google.gson.annotations.SerializedName("imageUrl")
	private String imageUrl;
	
	@com.google.gson.annotations.SerializedName("buttonActions")
	private List<StreamAction> buttonActions;

	public final NPAdObjectType getType() {
		return type;
	}

	/**
	 * Called by LikeResponseHandler with the server's values, replacing both fields.
	 */
	public final void updateLikes(boolean liked, int likesCount) {

		this.liked = liked ? 1 : 0;
		this.likesCount = likesCount;
	}

	public final String getPostId() {
		return this.postId;
	}

	public final String getUserId() {
		return this.userId;
	}

	public final String getTitle() {

		return this.title;
	}

	public final String getTitleImageUrl() {
		return this.titleImageUrl;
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
		Post other = (Post) obj;
		if (postId == null) {
			if (other.postId != null) {
				return false;
			}
		} else if (!postId.equals(other.postId)) {
			return false;
		}
		return true;
	}

	public final String getCreationTimestamp() {
		return creationTimestamp;
	}

	public final int getLikesCount() {
		return likesCount;
	}
	
	public final int getLiked() {
		return liked;
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((postId == null) ? 0 : postId.hashCode());
		return result;
	}

	public final String getText() {
		return text;
	}
	
	public final String getImageUrl() {
		return imageUrl;
	}

	public final List<StreamAction> getButtonActions() {
		return this.buttonActions;
	}

	private long localId;

	private static long nextId = 0;

	/**
	 * Assigned lazily from the shared counter: the first post asked gets 1, the next gets 2, and
	 * later calls on the same post return its stored number. A value of 0 means no number has been
	 * given yet.
	 */
	public final long getLocalId() {
		if (this.localId == 0) {
			this.localId = ++Post.nextId;
		}

		return this.localId;
	}	
	@Override
	public final String toString()
	{
		return "NPPostItem [PoatId=" + this.postId + ", postType=" + this.type + ", gameId=" + this.gameId + ", playerId=" + this.userId + "]";
	}
}
