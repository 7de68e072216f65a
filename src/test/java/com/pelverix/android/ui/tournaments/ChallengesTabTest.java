package com.pelverix.android.ui.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.challenges.Match;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.gamemode.TournamentLauncher;
import com.pelverix.android.ui.tabhost.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.SocialState;

/**
 * Issue 8, job 1: the Challenges tab lists the player's matches, is refreshed by a pull, archives
 * on a long press and opens a match's results on a tap; job 2, a game's supported tournaments.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTabTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		backend = UiTestSupport.startBackend();
	}

	@After
	public void stop() {
		backend.stop();
	}

	/** A match of the player and a buddy, created the given seconds ago, with the scores given so far. */
	private SocialState.Match match(String me, String buddy, long age, Float myScore, Float buddyScore) {
		// Tournament 1 by default.
		return match(1, me, buddy, age, myScore, buddyScore);
	}

	private SocialState.Match match(int tournamentId, String me, String buddy, long age, Float myScore, Float buddyScore) {
		// Locked on the state that the server also reads while serving requests.
		synchronized (backend.state) {
			final SocialState.Match match = new SocialState.Match();
			// Ids count up from 1 while no match is removed, so the seeded matches below are 1 to
			// 4.
			match.id = backend.state.social.matches.size() + 1;
			match.tournamentId = tournamentId;
			// The buddy always created the match.
			match.creatorUserId = buddy;
			// A larger age means an older match: age 400 gives now - 400 seconds.
			match.timeCreated = BackendState.now() - age;
			match.userIds.add(me);
			match.userIds.add(buddy);
			// A null score leaves that player with no final score yet.
			if (myScore != null) {
				match.finalScores.put(me, myScore);
			}
			if (buddyScore != null) {
				match.finalScores.put(buddy, buddyScore);
			}
			backend.state.social.matches.put(match.id, match);
			return match;
		}
	}

	private static List<Integer> ids(ChallengesFragment challenges) {
		final List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < challenges.adapter.getCount(); i++) {
			ids.add(((Match) challenges.adapter.getItem(i)).getMatchId());
		}
		return ids;
	}

	@Test
	public void pendingThenOngoingThenTheRestNewestFirstArchiveAndResults() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		UiTestSupport.signUp("ann@example.com");
		final String me = SessionManager.getInstance().getUserId();
		final BackendState.User bob = backend.state.addUser("bob@example.com", "secret");
		bob.name = "Bob";
		// Ids 1 to 4, aged 400 to 100 seconds, so id 4 is the newest. Match 1 has both scores, 2
		// has mine, 3 has none, 4 has the buddy's.
		final SocialState.Match finished = match(me, bob.userId, 400, 10f, 20f);
		match(me, bob.userId, 300, 15f, null);
		match(me, bob.userId, 200, null, null);
		match(me, bob.userId, 100, null, 5f);

		// A pull refreshes the list from match/fetch.
		final ChallengesFragment challenges = (ChallengesFragment) UiTestSupport.rootPage(dashboard, 2);
		challenges.onRefresh();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return challenges.adapter.getCount() == 4;
			}
		}));
		assertEquals(Arrays.asList(4, 3, 2, 1), ids(challenges));

		// A long press archives a finished match, and leaves a pending one.
		challenges.challengesList.getOnItemLongClickListener().onItemLongClick(challenges.challengesList, null, 3, 3);
		challenges.challengesList.getOnItemLongClickListener().onItemLongClick(challenges.challengesList, null, 0, 0);
		assertEquals(Arrays.asList(4, 3, 2), ids(challenges));
		// The list drops the row at once. The archive call reaches the backend later.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return finished.archivedBy.contains(me);
			}
		}));

		// A tap on the ongoing match opens its results.
		challenges.challengesList.performItemClick(null, 2, 2);
		final StaticResultsFragment[] results = new StaticResultsFragment[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The results page is pushed inside the Challenges tab's own fragment manager.
				for (Fragment page : UiTestSupport.tabHost(dashboard, 2).getChildFragmentManager().getFragments()) {
					if (page instanceof StaticResultsFragment && page.isVisible()) {
						results[0] = (StaticResultsFragment) page;
						return true;
					}
				}
				return false;
			}
		}));

		// Challenge again creates a new match of the same tournament with the buddy (match/create).
		// NPButton drops taps within 1 s of clock start (elapsedRealtime starts near 0 here).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		results[0].getPlayAgainButton().performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (backend.state) {
					// Four seeded matches plus the new one.
					return backend.state.social.matches.size() == 5;
				}
			}
		}));
		// Looked up under the next id after the four seeded ones.
		final SocialState.Match again = backend.state.social.matches.get(5);
		assertEquals(Arrays.asList(me, bob.userId), again.userIds);
		// The same tournament as the tapped match 2.
		assertEquals(1, again.tournamentId);
	}

	@Test
	public void aGameOfOneTournamentSkipsThePickerAndRefusesAnotherWithItsMessage() throws Exception {
		// A game that plays sprints only, initialized before its launcher runs.
		Nextpeer.initialize(new NextpeerConfiguration(RuntimeEnvironment.getApplication(), SdkTestSupport.gameKey(),
				new NextpeerListener() {
					@Override
					public boolean onSupportsTournament(String tournamentId) {
						return "sprint".equals(tournamentId);
					}

					@Override
					public String onNotSupportsTournamentMessageWithId(String tournamentId) {
						return "No " + tournamentId + " in this game";
					}
				}));
		// The listener must be in place before the dashboard and launcher run.
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		UiTestSupport.signUp("ann@example.com");
		// A pending match in tournament 2, which this game does not support. The expected message
		// shows its id is "duel".
		match(2, SessionManager.getInstance().getUserId(), backend.state.addUser("bob@example.com", "secret").userId, 10, null, 5f);

		// A buddy's pending duel, tapped in the Challenges tab, shows the game's message.
		final ChallengesFragment challenges = (ChallengesFragment) UiTestSupport.rootPage(dashboard, 2);
		challenges.onRefresh();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return challenges.adapter.getCount() == 1;
			}
		}));
		challenges.challengesList.performItemClick(null, 0, 0);
		// The tap shows the alert synchronously.
		final Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("No duel in this game", ((TextView) alert.findViewById(R.id.np__alert_dialog_message)).getText().toString());
		alert.dismiss();

		// Quick play goes straight to the waiting room of the one tournament.
		TournamentLauncher.showTournamentSelector(challenges);
		// The loading room may sit in any nested fragment manager, so it is searched for across
		// the tree.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "TournamentLoading") != null;
			}
		}));
		final Fragment room = UiTestSupport.find(dashboard, "TournamentLoading");
		// The room's argument bundle holds the TournamentGame under its first key.
		assertEquals("sprint", ((TournamentGame) room.getArguments().get(room.getArguments().keySet().iterator().next())).tournament.getUuid());
		// With one supported tournament, no picker is ever added.
		assertEquals(null, UiTestSupport.find(dashboard, "TournamentSelector"));
	}
}
