/*
 * Holds one leaderboard row as Gson parses it from the API response: each field is filled from the
 * JSON key named in its SerializedName, and each getter returns the field as parsed, since the
 * class has no setters. The response handler puts these objects into the list that it caches and
 * hands to the callback.
 */
package com.pelverix.android.leaderboard;

/**
 * The single leaderboard entry as loaded from leaderboard API.
 */
public final class LeaderboardEntryData implements LeaderboardEntry {
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// INTERNAL MEMBERS
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	@com.google.gson.annotations.SerializedName("userId")
	private String userId;
	
	@com.google.gson.annotations.SerializedName("userName")
	private String userName;
	
	/**
	 * A JSON key that is absent leaves this String null, as with the other text fields.
	 */
	@com.google.gson.annotations.SerializedName("imageUrl")
	private String imageUrl;
	
	/**
	 * If the JSON has no score key, the score stays 0.
	 */
	@com.google.gson.annotations.SerializedName("score")
	private float score;
	
	/**
	 * If the JSON has no position key, the position stays 0 rather than failing the parse.
	 */
	@com.google.gson.annotations.SerializedName("position")
	private int position;

	////////////////////////////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF INTERFACES
	////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @see com.pelverix.android.leaderboard.LeaderboardEntry#getUserId()
	 */
	@Override
	public final String getUserId() {
		return userId;
	}

	/**
	 * @see com.pelverix.android.leaderboard.LeaderboardEntry#getUserName()
	 */
	@Override
	public final String getUserName() {
		return userName;
	}

	/**
	 * @see com.pelverix.android.leaderboard.LeaderboardEntry#getImageUrl()
	 */
	@Override
	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @see com.pelverix.android.leaderboard.LeaderboardEntry#getScore()
	 */
	@Override
	public final float getScore() {
		return score;
	}

	/**
	 * @see com.pelverix.android.leaderboard.LeaderboardEntry#getPosition()
	 */
	@Override
	public final int getPosition() {
		return position;
	}
	
}
