package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

/**
 * Stand-in for the Play Games sign-in helper's base activity (a sign-in service that no registry
 * here serves). Sign-in is kept for the process; it fails while the service is set unavailable.
 */
public abstract class BaseGameActivity extends Activity {

	private static final GamesClient sClient = new GamesClient();
	private static boolean sSignedIn;
	private static boolean sServiceAvailable = true;

	private boolean debugLog;
	private String debugTag = "BaseGameActivity";

	/** The stand-in service's reachability, as a test sets it. */
	public static void setServiceAvailable(boolean available) {
		sServiceAvailable = available;
	}

	public static void signOut() {
		sSignedIn = false;
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	public boolean isSignedIn() {
		return sSignedIn;
	}

	public void beginUserInitiatedSignIn() {
		if (debugLog) {
			Log.d(debugTag, "beginUserInitiatedSignIn");
		}
		sSignedIn = sServiceAvailable;
		if (sSignedIn) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
	}

	/** As the helper does, a screen that starts while the player is signed in is told of it again. */
	@Override
	protected void onStart() {
		super.onStart();
		// Nothing is called here while signed out, unlike the helper, which tries a sign-in at
		// start.
		if (sSignedIn) {
			onSignInSucceeded();
		}
	}

	public GamesClient getGamesClient() {
		return sClient;
	}

	public void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
	}

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();
}
