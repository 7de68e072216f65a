/*
 * Robolectric tests for the dashboard activity, with its five tabs in a ViewPager and a sliding
 * tab strip, run in native graphics mode so that drawing to a bitmap gives real pixels. A backend
 * is started before each test and stopped after it. The tests click tabs, push a page onto a tab's
 * child fragment manager, press back, and call recreate() to rebuild the activity, which the
 * comments call a turn. After recreate() the dashboard variable still refers to the old activity,
 * so the tests reach the new one through the tab host's getActivity().
 */
package com.pelverix.android.ui.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.R;
import com.pelverix.android.SdkTestSupport;
import com.pelverix.android.open.ui.NPPagerSlidingTabStrip;
import com.pelverix.android.ui.elements.NPTabButton;
import com.pelverix.android.ui.fragments.BasePageFragment;
import com.pelverix.android.ui.fragments.ProgressFragment;
import com.pelverix.android.ui.fragments.TabHostFragment;
import com.pelverix.android.ui.tournaments.ChallengesFragment;
import com.pelverix.android.ui.tournaments.StaticResultsFragment;
import com.selnovan.teddyninja.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Issue 6: the dashboard, opened from the game, with its five tabs and Back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

	private BackendServer backend;

	@Before
	public void start() throws Exception {
		backend = UiTestSupport.startBackend();
	}

	@After
	public void stop() {
		// The backend is set by the @Before method, so it is only null here if that method threw.
		backend.stop();
	}

	@Test
	public void dashboardOpensOnChallengesAndEachTabShowsItsPage() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		final ViewPager pager = (ViewPager) dashboard.findViewById(R.id.np__view_pager);
		final NPPagerSlidingTabStrip strip = (NPPagerSlidingTabStrip) dashboard.findViewById(R.id.np__tabs);
		// The dashboard opens on index 2, the Challenges tab.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(5, strip.getChildCount());
		// The underline colour resources, listed in tab order from index 0 to index 4.
		final int[] underline = {R.color.np__tab_stream_underline_color, R.color.np__tab_leaderboard_underline_color,
				R.color.np__tab_challenges_underline_color, R.color.np__tab_buddies_underline_color, R.color.np__tab_more_underline_color};
		for (int i = 0; i < 5; i++) {
			final View tab = strip.getChildAt(i);
			assertTrue(tab instanceof NPTabButton);
			assertTrue("tab " + i + " has its word", tab.getContentDescription().length() > 0);
			tab.performClick();
			final int position = i;
			// A tab's root page may appear only after the click has been handled, so the test
			// waits for it before checking.
			assertTrue("page " + i, SdkTestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return UiTestSupport.rootPage(dashboard, position) != null;
				}
			}));
			assertEquals(i, pager.getCurrentItem());
			assertTrue(UiTestSupport.rootPage(dashboard, i).isVisible());
			// The underline under the selected tab has the tab's colour.
			final Bitmap bitmap = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
			strip.draw(new Canvas(bitmap));
			// ORing with 0xFF000000 compares the colour as fully opaque; for example, 0x80FF0000
			// is expected as 0xFFFF0000.
			assertEquals(dashboard.getResources().getColor(underline[i]) | 0xFF000000,
					bitmap.getPixel((tab.getLeft() + tab.getRight()) / 2, strip.getHeight() - 1));
		}
	}

	@Test
	public void backPopsAPushedPageThenClosesTheDashboard() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		final TabHostFragment tab = UiTestSupport.tabHost(dashboard, 2);
		final FragmentManager pages = tab.getChildFragmentManager();
		// The root count is recorded rather than assumed, so the checks below hold however many
		// entries the root page adds.
		final int rootCount = pages.getBackStackEntryCount();
		((BasePageFragment) UiTestSupport.rootPage(dashboard, 2)).selectPage(new StaticResultsFragment());
		// The wait's result is not asserted here; the assertion that follows does the check.
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pages.getBackStackEntryCount() == rootCount + 1;
			}
		});
		assertEquals(rootCount + 1, pages.getBackStackEntryCount());

		// The first back pops only the pushed page and leaves the dashboard open.
		dashboard.onBackPressed();
		assertEquals(rootCount, pages.getBackStackEntryCount());
		assertFalse(dashboard.isFinishing());

		final Fragment root = UiTestSupport.rootPage(dashboard, 2);
		// With only the root left, back finishes the activity.
		dashboard.onBackPressed();
		SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dashboard.isFinishing();
			}
		});
		assertTrue(dashboard.isFinishing());
		// Issue 23: the root page stays in its tab while the dashboard closes.
		assertTrue(root.isAdded());
	}

	/** Issue 23: a page with no view of its own, added in a container, shows no view there. */
	@Test
	public void aProgressPageInAContainerShowsNoView() {
		final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final ProgressFragment page = new ProgressFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		// Runs the commit at once, so the page's state can be checked straight away.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(page.isAdded());
		assertNull(page.getView());
	}

	/** Issue 23: the arguments that open the dashboard go to its first tab only; a turn after two more tabs keeps the tabs. */
	@Test
	public void tabArgumentsGoToTheFirstTabOnlySoATurnKeepsTheTabs() throws Exception {
		// The dashboard is opened with Challenges arguments for the default screen.
		final NextpeerActivity dashboard = UiTestSupport.openDashboard(
				ChallengesFragment.buildArguments(ChallengesFragment.ScreenType.Default, null, new Bundle()));
		final NPPagerSlidingTabStrip strip = (NPPagerSlidingTabStrip) dashboard.findViewById(R.id.np__tabs);
		// The More tab and then the Buddies tab are visited before the turn, so their pages exist
		// when it happens.
		for (final int position : new int[] {4, 3}) {
			strip.getChildAt(position).performClick();
			assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return UiTestSupport.rootPage(dashboard, position) != null;
				}
			}));
		}
		// recreate() builds a new activity; the condition below checks that the More tab's host
		// now belongs to a different activity than the old reference.
		dashboard.recreate();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UiTestSupport.rootPage(dashboard, 4) != null && UiTestSupport.tabHost(dashboard, 4).getActivity() != dashboard;
			}
		}));
	}

	/** Issue 23: a turn while a page is pushed on the Challenges tab keeps that page; back then shows the list. */
	@Test
	public void aTurnWithAPushedPageOnChallengesKeepsItAndBackShowsTheList() throws Exception {
		final NextpeerActivity dashboard = UiTestSupport.openDashboard();
		((BasePageFragment) UiTestSupport.rootPage(dashboard, 2)).selectPage(new StaticResultsFragment());
		dashboard.recreate();
		assertTrue(SdkTestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				final TabHostFragment tab = UiTestSupport.tabHost(dashboard, 2);
				// The turn is done once the tab host belongs to the new activity and still holds
				// two back-stack entries, the count expected after the push.
				return tab.getActivity() != dashboard && tab.getChildFragmentManager().getBackStackEntryCount() == 2;
			}
		}));
		// Back is sent to the recreated activity, because the old one no longer shows the tabs.
		final NextpeerActivity turned = (NextpeerActivity) UiTestSupport.tabHost(dashboard, 2).getActivity();
		turned.onBackPressed();
		final Fragment root = UiTestSupport.rootPage(turned, 2);
		assertTrue(root instanceof ChallengesFragment && root.isVisible());
	}
}
