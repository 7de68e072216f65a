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
import com.pelverix.android.tournament.TournamentGame;
import com.pelverix.android.ui.tabhost.UiTestSupport;
import com.pelverix.android.ui.tournaments.ChallengesFragment;
import com.pelverix.android.ui.tournaments.TournamentLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Issue 8, job 2: quick play picks among the profile's tournaments, then opens the waiting room.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickPlayTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		backend = UiTestSupport.startBackend();
	}

	@After
	public void stop() {
		backend.stop();
	}

	@Test
	public void pickerShowsTheTournamentsAndATapOpensTheWaitingRoom() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		final ChallengesFragment challenges = (ChallengesFragment) UiTestSupport.rootPage(dashboard, 2);
		TournamentLauncher.showTournamentSelector(challenges);
		final Fragment[] picker = new Fragment[1];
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
		grid.getChildAt(0).performClick();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.find(dashboard, "TournamentLoading") != null;
			}
		}));
		final TournamentLoadingDialog room = (TournamentLoadingDialog) UiTestSupport.find(dashboard, "TournamentLoading");
		assertNotNull(room.getArguments());
	}
}
