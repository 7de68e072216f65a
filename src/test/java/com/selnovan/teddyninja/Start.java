package com.selnovan.teddyninja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.NextpeerActivity;
import com.pelverix.android.profile.UserProfileManager;
import com.pelverix.android.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;
import tabler.TablerServer;

/**
 * The program's start (README): Robolectric hosts the game's launcher, prints what its screen
 * shows and writes target/start.png. Not a test: the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// The stand-in servers start first, at the addresses the manifest's settings name.
		Bundle settings = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
		BackendServer backend = BackendServer.startAt(settings.getString(AndroidBuild.SERVER_URL_KEY),
				settings.getString(MainActivity.GAME_KEY));
		// The tabler (live tournaments' game server); multiplayer/connect sends players to it.
		TablerServer tabler = TablerServer.start();
		System.out.println("== tabler stand-in at " + tabler.getHost() + ":" + tabler.getPort());
		try {
			Activity activity = Robolectric.setupActivity(MainActivity.class);
			// The SDK starts its session with the backend (device/awake, user/register).
			for (int i = 0; i < 500 && !SessionManager.getInstance().hasSession(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			System.out.println("== SDK session: " + (SessionManager.getInstance().hasSession() ? "user " + SessionManager.getInstance().getUserId() : "none"));
			show(activity, "target/start.png");
			// Once the profile service has the player's settings, the game's dashboard button opens
			// the dashboard on its Challenges tab.
			for (int i = 0; i < 500 && UserProfileManager.getInstance().getUserProfile() == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			activity.findViewById(R.id.dashboard).performClick();
			Activity dashboard = Robolectric.buildActivity(NextpeerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
			// A fixed 300 rounds, about 3 s, for the dashboard's work to settle; no condition ends
			// it early.
			for (int i = 0; i < 300; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			show(dashboard, "target/dashboard.png");
		} finally {
			// Both servers stop even when a step above throws.
			backend.stop();
			TablerServer.stop();
		}
	}

	static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exactly 480 by 800 pixels, so the printed tree and the image do not depend on the device
		// configuration.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
		print(root, "");
		// The bitmap matches the 480 by 800 layout, so the whole screen is drawn into it.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	private static void print(View view, String indent) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only views with text are printed; empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of children is indented two spaces deeper.
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
