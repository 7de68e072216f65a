package com.pelverix.android;

import android.app.Activity;
import android.content.Intent;

import com.pelverix.android.open.NPLog;

/** 
 * SDK request callback manager.
 * 
 * Some actions in the SDK require an initiating activity in order to launch its activities
 * And retrieve a results from them, this class encapsulates managing the activities callbacks 
 * with the currently managed activity 
 */
public class NextpeerExternalActivitiesManager {

	/**
	 * Lazily created singleton with no synchronization, so getInstance is meant for a single
	 * thread.
	 */
	private static NextpeerExternalActivitiesManager instance = null;
	private OnActivityResultListener listener;
	private int requestCode;

	private NextpeerExternalActivitiesManager() {
	}

	public static NextpeerExternalActivitiesManager getInstance() {
		if (instance == null) {
			instance = new NextpeerExternalActivitiesManager();
		}

		return instance;
	}

	public void startActivityForResult(final Activity activity, final Intent intent,
			final int requestCode, final OnActivityResultListener listener) {
		// Only one request is tracked at a time; starting another overwrites the listener and
		// request code of any pending one.
		this.listener = listener;
		this.requestCode = requestCode;
		// The listener and code are stored before launching so they are in place when the result
		// comes back.
		activity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A mismatched request code is logged and dropped, and the listener is not called.
		if (requestCode == this.requestCode) {
			// No null check: a result arriving before any startActivityForResult call reaches this
			// only if its code equals the default 0, and the listener is then null.
			this.listener.onActivityResult(resultCode, data);
		} else {
			NPLog.e(
					"onActivityResult - External activity request code is different then ongoing activity");
		}
	}

	public interface OnActivityResultListener {
		void onActivityResult(int resultCode, Intent data);
	}
}
