package com.pelverix.android.leaderboard;

/**
 * The single leaderboard entry.
 */
@SuppressWarnings("JavaDoc")
public interface LeaderboardEntry {

	public String getUserId();
	
	public String getUserName();
	
	public String getImageUrl();
	
	/**
	 * Score is a float, so large integer scores can lose precision.
	 */
	public float getScore();
	
	/**
	 * @return The position on leaderboard which the entry is located at.
	 */
	public int getPosition();
}
