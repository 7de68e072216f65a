package com.pelverix.android.ui;

import static com.pelverix.android.SdkTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.ui.fragments.BaseDialogFragment;
import com.pelverix.android.ui.fragments.DialogHost;
import com.selnovan.teddyninja.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** For screen tests: a page that opens the SDK's dialogs, clicks past NPButton's guard, and looks for texts. */
public final class UiTestSupport {

	/** A page that can open the SDK's dialogs, as the dashboard's pages do. */
	public static final class HostFragment extends Fragment implements DialogHost {
		@Override
		public void openDialog(BaseDialogFragment dialog, String tag, DismissCallback callback) {
			dialog.showDialog(getChildFragmentManager(), tag, callback);
		}
	}

	private UiTestSupport() {
	}

	/** Starts the game (and so the SDK session, then its settings) and adds a host page. */
	public static HostFragment startHost() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() { return UserProfileManager.getInstance().getUserProfile() != null; }
		}));
		final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final HostFragment host = new HostFragment();
		activity.getSupportFragmentManager().beginTransaction().add(host, "host").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** The child shown under the tag, once its view is made. */
	public static Fragment shown(final Fragment parent, final String tag) throws Exception {
		assertTrue(tag, waitFor(new Callable<Boolean>() {
			public Boolean call() {
				final Fragment f = parent.getChildFragmentManager().findFragmentByTag(tag);
				return f != null && f.getView() != null;
			}
		}));
		return parent.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** NPButton drops a click within a second of the last one, so the clock moves on first. */
	public static void click(Fragment fragment, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		fragment.getView().findViewById(id).performClick();
	}

	/** Whether the latest dialog is showing the text. */
	public static boolean dialogShows(String text) {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
	}

	private static boolean hasText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
