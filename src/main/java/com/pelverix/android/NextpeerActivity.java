package com.pelverix.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.navigation.DashboardShownEvent;
import com.pelverix.android.ui.ActionDispatcher;
import com.pelverix.android.ui.fragments.BackgroundManager;
import com.pelverix.android.ui.tabhost.MainFragment;

/**
 * The dashboard: hosts the tabs (MainFragment) under the framework action bar. The tabs are added
 * once the start gate allows it, and the dashboard closes through the close gate.
 */
public class NextpeerActivity extends FragmentActivity implements ActionDispatcher.StartListener, ActionDispatcher.CloseListener {

	/**
	 * Intent extra: the MainFragment.InitialTab to open on; DEFAULT when absent.
	 */
	public static final String EXTRA_INITIAL_TAB = "com.pelverix.android.initialTab";

	/**
	 * Intent extra: the arguments for the initial tab's page, such as
	 * ChallengesFragment.buildArguments(ScreenType.Results, game, new Bundle()).
	 */
	public static final String EXTRA_TAB_ARGUMENTS = "com.pelverix.android.tabArguments";

	private static final String MAIN_FRAGMENT_TAG = "NextpeerMainFragment";

	/**
	 * Only onShouldDismiss(false) turns the exit animation off; every other close animates.
	 */
	private boolean animateExit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The background manager answers the start gate once it has the game's screen.
		BackgroundManager.initialize(getApplicationContext());
		// A restored activity gets its tabs back from the fragment manager.
		if (getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG) == null) {
			// The tabs are added only in allowToStartApplication. Asking again for a restored
			// activity would add a second MainFragment over the one the fragment manager brings
			// back.
			ActionDispatcher.getInstance().requestStart(this);
		}
	}

	@Override
	public void allowToStartApplication() {
		// With a GL game the background screenshot, which lets the dashboard start, ends on a worker thread.
		if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
			// Window and fragment changes must run on the main thread, so the call repeats itself
			// there and the worker thread returns.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					allowToStartApplication();
				}
			});
			return;
		}
		getWindow().setBackgroundDrawable(BackgroundManager.getInstance().getBackgroundDrawable());
		MainFragment mainFragment = new MainFragment();
		Intent intent = getIntent();
		// A missing tab extra gives DEFAULT, and a missing arguments extra gives null.
		mainFragment.setInitialTab(intent.getIntExtra(EXTRA_INITIAL_TAB, MainFragment.InitialTab.DEFAULT), intent.getBundleExtra(EXTRA_TAB_ARGUMENTS));
		// The tag is what onCreate looks for after a restore.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFragment, MAIN_FRAGMENT_TAG).commit();
		// While the dashboard is shown, the push service is bound: tab badges and in-app notices.
		de.greenrobot.event.EventBus.getDefault().post(new DashboardShownEvent());
	}

	@Override
	public void onBackPressed() {
		// A pushed page is popped by the tab host; on a root page the dashboard closes.
		if (!MainFragment.handleBackPress()) {
			// The close gate decides; finish happens only in allowToCloseApplication.
			ActionDispatcher.getInstance().requestClose(NavigationEvent.Action.BackPress, this);
		}
	}

	/**
	 * Closes the dashboard and returns to the game, for example when a tournament starts.
	 *
	 * @param animated False to leave without the exit animation.
	 */
	public void onShouldDismiss(boolean animated) {
		this.animateExit = animated;
		ActionDispatcher.getInstance().requestClose(NavigationEvent.Action.General, this);
	}

	@Override
	public void allowToCloseApplication() {
		finish();
		if (!animateExit) {
			// Overriding with (0, 0) right after finish removes the exit animation.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery pickers are started for the SDK through the external activities
		// manager, which hands their results to its listener.
		NextpeerExternalActivitiesManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
}
