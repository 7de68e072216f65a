package com.selnovan.teddyninja;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The game's launcher: shows the best score, kept in the game's preferences, and opens the
 * leaderboard screen.
 */
public class MainActivity extends Activity {

	static final String PREFS = "teddyninja";
	static final String KEY_MAX_SCORE = "maxScore";
	private static SharedPreferences sPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.max_score)).setText(String.valueOf(GetMaxScore()));
		findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LeaderboardActivity.class));
			}
		});
	}

	public static int GetMaxScore() {
		return sPrefs == null ? 0 : sPrefs.getInt(KEY_MAX_SCORE, 0);
	}
}
