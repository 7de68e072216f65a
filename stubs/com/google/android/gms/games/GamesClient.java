package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games client (a sign-in and leaderboard service that no registry here
 * serves): keeps each leaderboard's best score in memory and gives the intent that shows them.
 */
public class GamesClient {

	public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public void submitScore(String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		// A higher score always replaces the best here; Play Games leaderboards can instead be set
		// so that a lower score is better.
		if (best == null || score > best) {
			bestScores.put(leaderboardId, score);
		}
	}

	public Long getBestScore(String leaderboardId) {
		return bestScores.get(leaderboardId);
	}

	public Intent getAllLeaderboardsIntent() {
		Intent intent = new Intent(ACTION_SHOW_LEADERBOARDS);
		for (Map.Entry<String, Long> e : bestScores.entrySet()) {
			intent.putExtra(e.getKey(), e.getValue().longValue());
		}
		return intent;
	}
}
