/*
 * Sets up the game's home screen. It opens the preferences, then initializes the SDK with the
 * manifest's game key and a listener that accepts every tournament. It then shows the stored best
 * score and wires two buttons, one to LeaderboardActivity and one to the SDK's dashboard activity.
 * The preferences sit in a static field, so GetMaxScore can be called from anywhere once onCreate
 * has run.
 */
package com.selnovan.teddyninja;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerListener;

/**
 * The game's launcher: shows the best score, kept in the game's preferences, and opens the
 * leaderboard screen.
 */
public class MainActivity extends Activity {

	static final String PREFS = "teddyninja";
	static final String KEY_MAX_SCORE = "maxScore";
	static final String GAME_KEY = "com.selnovan.teddyninja.GAME_KEY";
	private static SharedPreferences sPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the best score is read, because GetMaxScore returns 0 until this field
		// is set.
		sPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Nextpeer.initialize(new NextpeerConfiguration(this, gameKey(), new GameListener()));
		setContentView(R.layout.game_main);
		((TextView) findViewById(R.id.max_score)).setText(String.valueOf(GetMaxScore()));
		findViewById(R.id.leaderboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LeaderboardActivity.class));
			}
		});
		findViewById(R.id.dashboard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, NextpeerActivity.class));
			}
		});
	}

	/** The game's key with the SDK's backend, from the manifest's meta-data. */
	private String gameKey() {
		try {
			// The key is read from the application's meta-data under GAME_KEY; the app's own
			// package always exists, so NameNotFoundException is only wrapped as an unchecked
			// error.
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(GAME_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The game plays every tournament the SDK offers. */
	static final class GameListener extends NextpeerListener {
		@Override
		public boolean onSupportsTournament(String tournamentId) {
			return true;
		}

		@Override
		public String onNotSupportsTournamentMessageWithId(String tournamentId) {
			return null;
		}
	}

	public static int GetMaxScore() {
		// With no preferences yet, or no stored value, the best score is 0.
		return sPrefs == null ? 0 : sPrefs.getInt(KEY_MAX_SCORE, 0);
	}
}
