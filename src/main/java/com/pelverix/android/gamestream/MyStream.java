/*
 * Process-wide stream loaded through WebServiceProvider.fetchMyStream, with its list, paging and
 * purge state kept by StreamBase. Its single instance registers on the default EventBus when built
 * and reacts to navigation and sign-out by purging and clearing, and to profile change by
 * refetching. uploadPost sends a new post; UploadResponseHandler then invalidates this stream and
 * GeneralStream and reports to the caller's UploadCallback.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

import java.io.File;

public final class MyStream extends StreamBase {

	private static volatile MyStream instance = null;

	private MyStream() {

		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	public static MyStream getInstance() {

		if (instance == null) {

			synchronized (MyStream.class) {

				if (instance == null) {
					instance = new MyStream();
				}
			}
		}

		return instance;
	}

	@Override
	protected final void fetch(FetchTrigger trigger, FetchTarget mode, String position) {

		WebServiceProvider.getInstance().fetchMyStream(trigger, mode, position, new MyStreamFetchHandler(this, mode));
	}

	/********************************
	 *  Upload post
	 */
	public interface UploadCallback {

		public void onSuccess();

		public void onFailure();
	}

	public final void uploadPost(String content, File thumbnailData, UploadCallback callback) {

		WebServiceProvider.getInstance().addStreamPost(content, thumbnailData, new UploadResponseHandler(this, callback));
	}

	/***********************************
	 * Events
	 */
	public final void onEvent(NavigationEvent event) {

		NPLog.d("Leaving Nextpeer - purging my stream");

		this.purgePresent();
		this.clear();
		event.getListener().onNavigate();
	}

	public final void onEvent(ProfileChangedEvent event) {

		NPLog.d("Profile changed - refetching my stream");

		// Purging first matters for two reasons. The new present load is not skipped because of a
		// load still marked running, and the reply to the old profile's load is dropped.
		this.purgePresent();
		this.requestPresent(FetchTrigger.AUTOMATIC, null);
	}

	public final void onEvent(SignedOutEvent event) {

		NPLog.d("Sign out - purging my stream");

		this.purgePresent();
		this.clear();
	}
}
