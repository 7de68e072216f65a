package com.pelverix.android.ui.tournaments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelverix.android.Nextpeer;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.NextpeerConfiguration;
import com.pelverix.android.NextpeerListener;
import com.pelverix.android.NextpeerSettings;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.common.SessionStore;
import com.pelverix.android.common.util.StringResources;
import com.pelverix.android.multiplayer.FinishedReport;
import com.pelverix.android.multiplayer.MessageDispatcherImpl;
import com.pelverix.android.multiplayer.MessageListener;
import com.pelverix.android.multiplayer.tabler.TablerController;
import com.pelverix.android.multiplayer.tabler.TablerTimeouts;
import com.pelverix.android.open.ui.NPGridLayout;
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.tournament.TournamentManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.gamemode.TournamentLauncher;
import com.pelverix.android.ui.ranking.NPRanksListHorizontalView;
import com.pelverix.android.ui.ranking.NPRanksSoloView;
import com.pelverix.android.ui.ranking.NPRanksView;
import com.pelverix.android.ui.sharemoments.ShareMomentsDialog;
import com.pelverix.android.ui.tabhost.UiTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import tabler.TablerServer;

/**
 * Issue 8, jobs 5 and 6: the waiting room against the tabler stand-in, from quick play to the start
 * of the tournament, which closes the dashboard for the game; then the in-game rank overlay; job 7,
 * the live results after the game; job 8, share moments. Issue 15 jobs 2 and 3: the share dialog's
 * field and button on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingRoomTest {

	/**
	 * Started fresh for each test and stopped in stop(); tests read its recorded users, requests
	 * and posts to check what the SDK sent.
	 */
	private BackendServer backend;
	/**
	 * Set only by playToStart; stays null in tests where no second player joins, which stop()
	 * checks before closing it.
	 */
	private TablerController opponent;
	private BackendState.User opponentUser;

	@Before
	public void start() throws Exception {
		backend = UiTestSupport.startBackend();
		// Set before each test, so every test's rooms run under the same tabler settings.
		TablerServer.configure(2, 5000, 2500);
	}

	@After
	public void stop() {
		// Clients are closed before the servers they are connected to: the opponent, then the
		// tournament's connection, then the tabler and the backend.
		if (opponent != null) {
			opponent.close();
		}
		// The tournament manager is a singleton that outlives the test; without this the next test
		// would begin with a connected or started tournament.
		TournamentManager.getInstance().disconnect();
		TablerServer.stop();
		backend.stop();
	}

	/** Quick play from the Challenges tab, picking the first tournament (the live Sprint). */
	private static void quickPlayFirstTournament(final NextpeerActivity dashboard) throws Exception {
		// Page 2 of the dashboard is the Challenges tab, as the cast requires.
		TournamentLauncher.showTournamentSelector((ChallengesFragment) UiTestSupport.rootPage(dashboard, 2));
		final Fragment[] picker = new Fragment[1];
		// The selector appears asynchronously; waiting for its view as well as the fragment keeps
		// the click below from hitting a null view.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				picker[0] = UiTestSupport.find(dashboard, "TournamentSelector");
				return picker[0] != null && picker[0].getView() != null;
			}
		}));
		((NPGridLayout) picker[0].getView().findViewById(R.id.np__game_mode_grid)).getChildAt(0).performClick();
	}

	/** Quick play of the live tournament, with the opponent joining, up to its start; the waiting room's game. */
	private TournamentGame playToStart(final NextpeerActivity dashboard) throws Exception {
		return playToStart(dashboard, false);
	}

	/** The same; when away, the app goes to the background and back while the player waits alone, and again over the start. */
	private TournamentGame playToStart(final NextpeerActivity dashboard, final boolean away) throws Exception {
		quickPlayFirstTournament(dashboard);
		final Fragment[] found = new Fragment[1];

		// The player enters the room alone, with the connecting spinner.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = UiTestSupport.find(dashboard, "TournamentLoading");
				// opponentsGrid is only set once the dialog's view exists; checking it keeps the
				// assertions below from reading null fields.
				return found[0] != null && ((TournamentLoadingDialog) found[0]).opponentsGrid != null;
			}
		}));
		final TournamentLoadingDialog room = (TournamentLoadingDialog) found[0];
		assertEquals(View.VISIBLE, room.progressWheel.getVisibility());
		// No children means nobody else has joined yet, the precondition for the join check below.
		assertEquals(0, room.opponentsGrid.getChildCount());
		// The first trip to the background happens before the opponent exists, so the room must
		// still take the join after resuming.
		if (away) {
			background(dashboard, false);
			background(dashboard, true);
		}

		// Another player joins the stand-in's room: shown, then the locked room counts down.
		final MessageListener quiet = (MessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MessageListener.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// The opponent ignores every message; the test drives it only through
						// connect and updateScore.
						return null;
					}
				});
		// Registered with the backend so the opponent has a user id for the tabler and a name that
		// the results row later shows.
		opponentUser = backend.state.addUser("opponent@example.com", "secret1");
		opponent = new TablerController("device-o", 1, opponentUser.userId, "token-o", "device-o", 2,
				new TablerTimeouts(5000, 5000, 1000), new MessageDispatcherImpl(quiet, new Handler(Looper.getMainLooper())));
		// Connecting the opponent is what fills the room: the wait below expects exactly one other
		// player.
		opponent.connect(TablerServer.start().getHost(), TablerServer.start().getPort());
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three must hold together: the opponent shown, the room locked, and the
				// countdown visible.
				return room.opponentsGrid.getChildCount() == 1 && room.roomLocked && room.countdownContainer.getVisibility() == View.VISIBLE;
			}
		}));
		// The second trip spans the start: the tournament starts while paused, and the dashboard
		// must still finish after resuming.
		if (away) {
			background(dashboard, false);
			assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return TournamentManager.getInstance().isStarted();
				}
			}));
			background(dashboard, true);
		}

		// The tournament starts: the dashboard closes, back to the game.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dashboard.isFinishing();
			}
		}));
		assertTrue(TournamentManager.getInstance().isStarted());
		// Takes the room's first argument as the game, so the room's arguments must hold that
		// single entry.
		return (TournamentGame) room.getArguments().get(room.getArguments().keySet().iterator().next());
	}

	@Test
	public void playersJoinTheCountdownRunsAndTheStartReturnsToTheGame() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		playToStart(dashboard);

		// Job 6, in the game: the pulses show the ranking in its overlay window; the finish hides it.
		final ShadowWindowManagerImpl windows = Shadow.extract(dashboard.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// A score update is what makes the overlay appear.
		TournamentManager.getInstance().updateScore(12f);
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rankView(windows) != null;
			}
		}));
		final WindowManager.LayoutParams params = (WindowManager.LayoutParams) rankView(windows).getLayoutParams();
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
		// The default settings: the horizontal list, at the top.
		assertTrue(rankView(windows) instanceof NPRanksListHorizontalView);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
		// Finishing must remove the overlay window; the wait below checks that it goes.
		TournamentManager.getInstance().reportFinished(FinishedReport.Finished);
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rankView(windows) == null;
			}
		}));
	}

	/** Job 7 (and issue 15 job 1): when the game reports finished, the SDK opens the dashboard on the live results; a pulse updates the named rows; Play again. */
	@Test
	public void liveResultsAfterTheGameThenPlayAgain() throws Exception {
		// A game that sets the in-game ranking to its own player only, at the bottom right (job 6).
		final NextpeerSettings settings = new NextpeerSettings();
		// The style and position must be set before initialize, because the overlay reads them
		// from the configuration that carries these settings.
		settings.inGameNotificationStyle = NextpeerSettings.NextpeerRankingDisplayStyle.SOLO;
		settings.inGameNotificationPosition = NextpeerSettings.NextpeerRankingDisplayPosition.BOTTOM_RIGHT;
		Nextpeer.initialize(new NextpeerConfiguration(RuntimeEnvironment.getApplication(), SdkTestSupport.gameKey(),
				new NextpeerListener() {
					@Override
					public boolean onSupportsTournament(String tournamentId) {
						return true;
					}

					@Override
					public String onNotSupportsTournamentMessageWithId(String tournamentId) {
						return null;
					}
				}).setSettings(settings));
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		playToStart(dashboard);
		TournamentManager.getInstance().updateScore(7f);
		final ShadowWindowManagerImpl windows = Shadow.extract(dashboard.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rankView(windows) != null;
			}
		}));
		assertTrue(rankView(windows) instanceof NPRanksSoloView);
		assertEquals(Gravity.RIGHT | Gravity.BOTTOM, ((WindowManager.LayoutParams) rankView(windows).getLayoutParams()).gravity);
		TournamentManager.getInstance().reportFinished(FinishedReport.Finished);

		// The SDK starts the results activity itself; Robolectric only records the intent, so the
		// test builds the activity from it.
		final NextpeerActivity results = resultsOpenedBySdk();
		final TournamentActiveResultsFragment[] page = {liveResults(results)};
		// The opponent, still playing, scores higher: on the pulse its row moves first.
		opponent.updateScore(9f);
		final String me = backend.state.users.get(SessionStore.getInstance().getUserId()).name;
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return (opponentUser.name + " 9 " + me + " 7").equals(row(page[0], 0) + " " + row(page[0], 1));
			}
		}));

		// Play again must bring the waiting room back in the results activity.
		page[0].getView().findViewById(R.id.np__tournament_results_play_again_button).performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(results, "TournamentLoading") != null;
			}
		}));
	}

	/** Issue 23: the app goes to the background and back while the player waits alone, and over the start; the room still follows, and closes for the game. */
	@Test
	public void theRoomFollowsAfterTheAppWasInTheBackground() throws Exception {
		playToStart(UiTestSupport.openDashboard(), true);
	}

	/** Issue 23: a live results page that is destroyed lets go of the tournament; the next pulse does not reach it. */
	@Test
	public void aDestroyedResultsPageTakesNoMorePulses() throws Exception {
		playToStart(UiTestSupport.openDashboard());
		TournamentManager.getInstance().updateScore(7f);
		TournamentManager.getInstance().reportFinished(FinishedReport.Finished);
		final NextpeerActivity results = resultsOpenedBySdk();
		final TournamentActiveResultsFragment page = liveResults(results);
		// The top row's object before the destroy; afterwards the page must still hold this same
		// instance.
		final Object top = page.getAdapter().getItem(0);
		instrumentation().callActivityOnDestroy(results);
		opponent.updateScore(9f);
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the manager itself has the opponent's 9 on top, so the pulse did
				// arrive; only the destroyed page must not have taken it.
				return Float.valueOf(9f).equals(TournamentManager.getInstance().getResults().get(0).getScore());
			}
		}));
		// The same instance means the page's adapter was not refreshed by the pulse.
		assertSame(top, page.getAdapter().getItem(0));
	}

	/** Job 8: screenshots taken while a signed-in player plays are offered after the game and posted. */
	@Test
	@Config(qualifiers = "w360dp-h780dp")
	public void momentsTakenInTheGameArePostedFromTheResults() throws Exception {
		// The fixed screen size from the qualifiers gives the window a known height for the
		// on-screen check below.
		final Fragment moments = momentsDialog(playWithAMomentToResults("ann@example.com"));
		// The field and Share lie on the screen below the screenshots, within the dialog's window.
		for (int id : new int[] {R.id.np__share_moments_post_text, R.id.np__share_moments_publish_button}) {
			final View view = moments.getView().findViewById(id);
			final int[] at = new int[2];
			view.getLocationInWindow(at);
			// Example: a view at y 600 with height 60 ends at 660, which must not pass the root's
			// height; a zero height fails as well.
			assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
		}
		((EditText) moments.getView().findViewById(R.id.np__share_moments_post_text)).setText("Beat that");
		moments.getView().findViewById(R.id.np__share_moments_publish_button).performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The toast marks the end of the post; the backend's state is only read after it.
				return ShadowToast.getLatestToast() != null;
			}
		}));
		assertTrue(backend.state.requests.contains("stream/post/add"));
		// The last post in the list is the one just made.
		assertEquals("Beat that", backend.state.social.posts.get(backend.state.social.posts.size() - 1).text);
		assertTrue(backend.state.social.posts.get(backend.state.social.posts.size() - 1).imageUrl != null);
	}

	/** Job 8: the moments dialog as the system makes it again after a rotation (by its class name and arguments) shows the screenshot. */
	@Test
	public void momentsDialogMadeAgainBySystemShowsTheScreenshot() throws Exception {
		final NextpeerActivity results = playWithAMomentToResults("bea@example.com");
		final Fragment moments = momentsDialog(results);
		// Built from class name and arguments only, as the system does after a rotation, so the
		// screenshot must come from the arguments alone.
		final BaseDialogFragment again = (BaseDialogFragment) Fragment.instantiate(results, moments.getClass().getName(), moments.getArguments());
		again.showDialog(moments.getFragmentManager(), "ShareMomentsAgain", null);
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One gallery page: the single screenshot.
				return again.getView() != null && ((ViewPager) again.getView().findViewById(R.id.np__share_moments_gallery)).getAdapter().getCount() == 1;
			}
		}));
	}

	/** Issue 23: after a turn the results page shows its moments dialog once, as the system makes it again. */
	@Test
	public void aTurnOfTheResultsShowsOneMomentsDialog() throws Exception {
		final NextpeerActivity results = playWithAMomentToResults("cai@example.com");
		momentsDialog(results);
		// recreate() makes a new activity instance; the results reference keeps pointing at the
		// old one.
		results.recreate();
		final Fragment[] moments = new Fragment[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				final NextpeerActivity turned = (NextpeerActivity) UiTestSupport.tabHost(results, 2).getActivity();
				// Nothing is searched until the tab host belongs to a new activity, neither the
				// old one nor null, so the old dialog is never counted.
				moments[0] = turned == results || turned == null ? null : UiTestSupport.find(turned, "ShareMoments");
				return moments[0] != null && moments[0].getView() != null;
			}
		}));
		int dialogs = 0;
		// Counts added ShareMomentsDialog fragments: a restored dialog plus a freshly shown one
		// would make two.
		for (Fragment fragment : moments[0].getFragmentManager().getFragments()) {
			dialogs += fragment instanceof ShareMomentsDialog && fragment.isAdded() ? 1 : 0;
		}
		assertEquals(1, dialogs);
	}

	/** Job 5, no network: the waiting room's connect fails, the alert tells so, and its OK leaves the room. */
	@Test
	public void withNoNetworkTheAlertClosesTheRoom() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		// Stopping the backend before quick play makes the room's connect fail.
		backend.stop();
		quickPlayFirstTournament(dashboard);
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		final Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(StringResources.getString(dashboard, R.string.np__string_service_general_no_network_dialog_text_key),
				((TextView) alert.findViewById(R.id.np__alert_dialog_message)).getText().toString());
		((ViewGroup) alert.findViewById(R.id.np__alert_dialog_button_layout)).getChildAt(0).performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "TournamentLoading") == null;
			}
		}));
		// Leaving through the alert leaves no tournament in progress.
		assertTrue(!TournamentManager.getInstance().isInProgress());
	}

	/** Job 5, a sync room nobody joins: after the wait the lengthy-wait prompt shows, and its Cancel leaves the room. */
	@Test
	public void cancelOnTheLengthyWaitLeavesTheRoom() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		quickPlayFirstTournament(dashboard);
		final Fragment[] found = new Fragment[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = UiTestSupport.find(dashboard, "TournamentLoading");
				return found[0] != null && TournamentManager.getInstance().isInRoom();
			}
		}));
		final TournamentLoadingDialog room = (TournamentLoadingDialog) found[0];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll moves the main looper's clock on by 100 ms, so the room's delayed
				// work, including the lengthy-wait prompt, gets to run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return room.syncWaitLayout.getVisibility() == View.VISIBLE;
			}
		}));
		room.getView().findViewById(R.id.np__loading_sync_lengthy_wait_cancel_button).performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "TournamentLoading") == null;
			}
		}));
		// A stronger check than in the no-network test: the tournament is not active at all.
		assertTrue(!TournamentManager.getInstance().isActive());
	}

	/** A signed-up player's game, played until a screenshot is taken, then finished: the results that the SDK opens. */
	private NextpeerActivity playWithAMomentToResults(String email) throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		// Sign up before playing; the moments are offered to a signed-in player.
		UiTestSupport.signUp(email);
		playToStart(dashboard);
		// The profile's settings: the first screenshot after 5 s of play.
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the first screenshot file in the cache directory has content.
				return new File(RuntimeEnvironment.getApplication().getCacheDir(), "npaI0").length() > 0;
			}
		}));
		// Finished only after the screenshot exists, so the results have a moment to offer.
		TournamentManager.getInstance().reportFinished(FinishedReport.Finished);
		return resultsOpenedBySdk();
	}

	/** The share moments dialog that the results show, once its view is made. */
	private static Fragment momentsDialog(final NextpeerActivity results) throws Exception {
		final Fragment[] moments = new Fragment[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				moments[0] = UiTestSupport.find(results, "ShareMoments");
				return moments[0] != null && moments[0].getView() != null;
			}
		}));
		return moments[0];
	}

	/** The dashboard that the SDK itself opens on the results once my game reports finished. */
	private static NextpeerActivity resultsOpenedBySdk() throws Exception {
		final Intent[] started = new Intent[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each call takes the next recorded intent, or returns null when there is none
				// yet.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		}));
		return Robolectric.buildActivity(NextpeerActivity.class, started[0]).setup().get();
	}

	/** The framework's instrumentation (the test classpath has no androidx registry at compile time). */
	private static Instrumentation instrumentation() {
		// The framework's ActivityThread is where the Instrumentation is reached.
		return ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}

	/** The app goes to the background (pause, stop), or comes back (restart, start, resume). */
	private static void background(final NextpeerActivity dashboard, final boolean back) {
		final Instrumentation instrumentation = instrumentation();
		if (back) {
			// The order the system uses when returning from stopped: restart, start, resume.
			// Leaving is pause, then stop.
			instrumentation.callActivityOnRestart(dashboard);
			instrumentation.callActivityOnStart(dashboard);
			instrumentation.callActivityOnResume(dashboard);
		} else {
			instrumentation.callActivityOnPause(dashboard);
			instrumentation.callActivityOnStop(dashboard);
		}
	}

	/** The live results page that the dashboard shows, once it lists both players. */
	private static TournamentActiveResultsFragment liveResults(final NextpeerActivity results) throws Exception {
		final TournamentActiveResultsFragment[] page = new TournamentActiveResultsFragment[1];
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The tab host or its child fragments can be missing while the activity is still
				// being built; the wait then simply polls again.
				if (UiTestSupport.tabHost(results, 2) == null || UiTestSupport.tabHost(results, 2).getChildFragmentManager().getFragments() == null) {
					return false;
				}
				for (Fragment fragment : UiTestSupport.tabHost(results, 2).getChildFragmentManager().getFragments()) {
					// Only a visible results fragment counts; if several are visible, the last one
					// found is used.
					if (fragment instanceof TournamentActiveResultsFragment && fragment.isVisible()) {
						page[0] = (TournamentActiveResultsFragment) fragment;
					}
				}
				// Two adapter items: both players are listed before the page is returned.
				return page[0] != null && page[0].getAdapter().getCount() == 2;
			}
		}));
		return page[0];
	}

	/** A results row as shown: name and score. */
	private static String row(TournamentActiveResultsFragment page, int index) {
		// getChildAt counts laid-out rows, so index 0 is the first visible row; null while the
		// list has no such row yet.
		final View row = ((ListView) page.getView().findViewById(R.id.np__tournament_results_list)).getChildAt(index);
		return row == null ? null : ((TextView) row.findViewById(R.id.np__tournament_results_list_item_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.np__tournament_results_list_item_score_default)).getText();
	}

	private static View rankView(ShadowWindowManagerImpl windows) {
		// The first ranking view among all windows, or null when no overlay is shown.
		for (View view : windows.getViews()) {
			if (view instanceof NPRanksView) {
				return view;
			}
		}
		return null;
	}
}
