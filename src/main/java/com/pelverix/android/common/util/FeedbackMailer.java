/*
 * Builds a send intent for a mail message whose body is a signature line with the SDK build,
 * Android release and device model. The user id is added once the session store exists, and then
 * the app chooser is shown.
 */
package com.pelverix.android.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

import com.pelverix.android.common.AndroidBuild;
import com.pelverix.android.common.SessionStore;

/**
 * Opens an e-mail to write feedback, with the facts support needs.
 */
public final class FeedbackMailer {

	private FeedbackMailer() {
	}

	public static void sendFeedback(Activity activity) {
		final SessionStore store = SessionStore.getInstance();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		// A store with no saved user id still yields ", user null".
		intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\nSDK " + AndroidBuild.getBuildId()
				+ ", Android " + Build.VERSION.RELEASE + ", " + Build.MODEL
				+ (store == null ? "" : ", user " + store.getUserId()));
		try {
			activity.startActivity(Intent.createChooser(intent, "Feedback"));
		} catch (ActivityNotFoundException e) {
			// No mail app: nothing to open.
		}
	}
}
