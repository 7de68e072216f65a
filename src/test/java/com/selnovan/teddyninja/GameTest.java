/*
 * Robolectric tests of the main screen and the leaderboard screen. Before each test, a best score
 * of 420 is stored in the game's preferences and the game service is signed out; after each test,
 * service availability is restored. The leaderboard tests trace one path: sign in, submit the
 * stored best score, then start the leaderboards screen for a result, showing it only once per
 * screen and never when sign-in fails.
 */
package com.selnovan.teddyninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void setScore() {
		// commit() writes synchronously, so the score is stored before any activity in the test
		// reads it; 420 is the value checked at 46 and 60.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREFS, Context.MODE_PRIVATE)
				.edit().putInt(MainActivity.KEY_MAX_SCORE, 420).commit();
		// Sign-in is reset through a static call, so it outlives single activities (the second
		// screen at 66 relies on this); signing out here gives each test a signed-out start.
		BaseGameActivity.signOut();
	}

	@After
	public void restoreService() {
		// failedSignInShowsNothing turns the service off; resetting it here keeps later tests from
		// inheriting a failing sign-in.
		BaseGameActivity.setServiceAvailable(true);
	}

	@Test
	public void mainActivityShowsBestScoreAndOpensLeaderboard() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("420", ((TextView) main.findViewById(R.id.max_score)).getText().toString());
		main.findViewById(R.id.leaderboard).performClick();
		// The click only records the started intent, so the check is on its target class name, not
		// on a running activity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LeaderboardActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signedOutLeaderboardSignsInThenSubmitsAndShows() {
		Robolectric.setupActivity(MainActivity.class);
		LeaderboardActivity board = Robolectric.setupActivity(LeaderboardActivity.class);
		assertTrue(board.isSignedIn());
		// The leaderboard screen shows none of the game's buttons.
		assertNull(board.findViewById(R.id.leaderboard));
		GamesClient client = board.getGamesClient();
		// The recorded best for the leaderboard id equals the seeded 420, which shows that sign-in
		// led to submitting the stored best score.
		assertEquals(Long.valueOf(420), client.getBestScore(board.getString(R.string.Leaderboard)));
		ShadowActivity.IntentForResult shown = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(GamesClient.ACTION_SHOW_LEADERBOARDS, shown.intent.getAction());
		assertEquals(board.RC_UNUSED, shown.requestCode);

		// Signed in already: a second screen submits and shows straight away.
		LeaderboardActivity again = Robolectric.setupActivity(LeaderboardActivity.class);
		// Sign-in is already in place from the first screen, so this one starts the leaderboards
		// with the same request code during setup.
		assertEquals(board.RC_UNUSED, shadowOf(again).getNextStartedActivityForResult().requestCode);
	}

	/** Issue 23: back from the leaderboards, the screen starts again, and the helper's sign-in shows them no more. */
	@Test
	public void backFromTheLeaderboardsTheScreenShowsThemNoMore() {
		ActivityController<LeaderboardActivity> board = Robolectric.buildActivity(LeaderboardActivity.class).setup();
		assertEquals(board.get().RC_UNUSED, shadowOf(board.get()).getNextStartedActivityForResult().requestCode);
		// This stop and restart cycle is what returning from the started leaderboards puts the
		// activity through.
		board.pause().stop().restart().start().resume();
		// A null here means the restart did not start the leaderboards a second time.
		assertNull(shadowOf(board.get()).getNextStartedActivityForResult());
	}

	@Test
	public void failedSignInShowsNothing() {
		BaseGameActivity.setServiceAvailable(false);
		LeaderboardActivity board = Robolectric.setupActivity(LeaderboardActivity.class);
		assertFalse(board.isSignedIn());
		// With the service unavailable, nothing is submitted or shown.
		assertNull(shadowOf(board).getNextStartedActivityForResult());
	}

	@Test
	public void backFinishesLeaderboard() {
		LeaderboardActivity board = Robolectric.setupActivity(LeaderboardActivity.class);
		// The back key must be reported as unhandled (false) and still leave the activity
		// finishing.
		assertFalse(board.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(board.isFinishing());
	}
}
