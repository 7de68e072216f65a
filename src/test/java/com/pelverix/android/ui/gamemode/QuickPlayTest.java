/*
 * Drives the dashboard's challenges page through the tournament picker in three ways and checks
 * what the waiting room is given. Each test gets a backend from start and loses it in stop.
 * pickAndWait waits for a picker whose grid holds exactly two entries, checks their order, taps
 * one and hands off to waitForRoom, which reads the TournamentGame from the waiting room's
 * arguments. The buddy and random cases then look up the created match in the backend's social
 * state by the game's match id, to check its players, its tournament id or its random flag.
 */
package com.pelverix.android.ui.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.open.ui.NPGridLayout;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.tabhost.UiTestSupport;
import com.pelverix.android.ui.tournaments.ChallengesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.SocialState;

/**
 * Issue 8, jobs 2 to 4: quick play, a buddy challenge and a random challenge each pick a
 * tournament of the profile and end in the waiting room.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPlayTest {

	/**
	 * Replaced before every test and stopped after it, so no test sees another's users or matches.
	 */
	private BackendServer backend;

	@Before
	public void start() throws Exception {
		backend = UiTestSupport.startBackend();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** Taps the tournament named in the picker and returns the game the waiting room opens with. */
	private static TournamentGame pickAndWait(final NextpeerActivity dashboard, String name) throws Exception {
		// A one-element array lets the anonymous Callable, which may only read effectively final
		// locals, hand the found picker back out.
		final Fragment[] picker = new Fragment[1];
		// Waiting for exactly two children keeps the getChildAt(0) and getChildAt(1) reads below
		// from meeting a grid that is still being filled.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				picker[0] = UiTestSupport.find(dashboard, "TournamentSelector");
				return picker[0] != null && picker[0].getView() != null
						&& ((NPGridLayout) picker[0].getView().findViewById(R.id.np__game_mode_grid)).getChildCount() == 2;
			}
		}));
		final NPGridLayout grid = (NPGridLayout) picker[0].getView().findViewById(R.id.np__game_mode_grid);
		assertEquals("Sprint", ((TextView) grid.getChildAt(0)).getText().toString());
		assertEquals("Duel", ((TextView) grid.getChildAt(1)).getText().toString());
		// Any name other than "Sprint" taps the second entry, so "Duel" maps to index 1.
		grid.getChildAt("Sprint".equals(name) ? 0 : 1).performClick();
		return waitForRoom(dashboard);
	}

	private static TournamentGame waitForRoom(final NextpeerActivity dashboard) throws Exception {
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "TournamentLoading") != null;
			}
		}));
		final Fragment room = UiTestSupport.find(dashboard, "TournamentLoading");
		// Takes the value under whichever key the bundle's key set yields first, so this reads the
		// game only while the arguments hold that single entry.
		return (TournamentGame) room.getArguments().get(room.getArguments().keySet().iterator().next());
	}

	@Test
	public void quickPlayPicksAProfileTournamentAndOpensTheWaitingRoom() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		// The page at index 2 is cast to ChallengesFragment, and the selector is opened from that
		// page.
		TournamentLauncher.showTournamentSelector((ChallengesFragment) UiTestSupport.rootPage(dashboard, 2));
		final TournamentGame game = pickAndWait(dashboard, "Sprint");
		// The first grid entry carries the tournament whose uuid is "sprint", and quick play with
		// no buddies gives a Random match type.
		assertEquals("sprint", game.tournament.getUuid());
		assertEquals(TournamentGame.TournamentGameType.Random, game.matchType);
	}

	@Test
	public void buddyChallengeCreatesTheMatchThenOpensItsWaitingRoom() throws Exception {
		// The buddy exists on the backend before the dashboard opens, and its user id is what the
		// challenge is sent to.
		final BackendState.User buddy = backend.state.addUser("bob@example.com", "secret");
		buddy.name = "Bob";
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		// Signing up before the challenge gives the challenger a user id, which becomes the first
		// entry of the match's players.
		UiTestSupport.signUp("ann@example.com");
		TournamentLauncher.createBuddiesChallenge((ChallengesFragment) UiTestSupport.rootPage(dashboard, 2),
				new ArrayList<String>(Arrays.asList(buddy.userId)));
		final TournamentGame game = pickAndWait(dashboard, "Sprint");
		assertNotNull(game.matchId);
		final SocialState.Match match = backend.state.social.matches.get(game.matchId);
		// Players are expected in order, the challenger first and the buddy second, and tournament
		// id 1 goes with the Sprint pick.
		assertEquals(Arrays.asList(SessionManager.getInstance().getUserId(), buddy.userId), match.userIds);
		assertEquals(1, match.tournamentId);
	}

	@Test
	public void randomChallengeAsksToSignUpFirstThenJoinsARandomMatch() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		final ChallengesFragment challenges = (ChallengesFragment) UiTestSupport.rootPage(dashboard, 2);
		TournamentLauncher.showTournamentSelector(challenges);
		final Fragment[] picker = new Fragment[1];
		// This wait checks only for a view, not for two entries, because the click below takes
		// index 1 without reading the names.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				picker[0] = UiTestSupport.find(dashboard, "TournamentSelector");
				return picker[0] != null && picker[0].getView() != null;
			}
		}));
		((NPGridLayout) picker[0].getView().findViewById(R.id.np__game_mode_grid)).getChildAt(1).performClick();
		// Anonymous: the sign-up dialog comes first and no match is made.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "SignUp") != null;
			}
		}));
		// Checked once the sign-up page is there: the anonymous pick must leave the backend's
		// match table empty.
		assertTrue(backend.state.social.matches.isEmpty());

		// Signed up, the same pick makes a random match of the tournament.
		UiTestSupport.signUp("ann@example.com");
		// The selector is opened again, since the first pick ended at sign-up rather than in a
		// waiting room.
		TournamentLauncher.showTournamentSelector(challenges);
		final TournamentGame game = pickAndWait(dashboard, "Duel");
		final SocialState.Match match = backend.state.social.matches.get(game.matchId);
		assertTrue(match.random);
		// The second entry, Duel, corresponds to tournament id 2, and this pick makes a random
		// match.
		assertEquals(2, match.tournamentId);
	}
}
