/*
 * Process-wide stream whose fetches go to WebServiceProvider.fetchStream, with paging, waiters and
 * purge counting inherited from StreamBase. The single instance registers itself on the default
 * EventBus when built, so its onEvent methods run on navigation, profile change and sign-out. It
 * also sends post likes, whose replies LikeResponseHandler writes back into the Post.
 */
package com.pelverix.android.gamestream;

import com.pelverix.android.navigation.SignedOutEvent;
import com.pelverix.android.navigation.ProfileChangedEvent;
import com.pelverix.android.navigation.NavigationEvent;
import com.pelverix.android.net.WebServiceProvider;
import com.pelverix.android.open.NPLog;

public final class GeneralStream extends StreamBase {

	private static volatile GeneralStream instance = null;

	private GeneralStream() {

		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	/**
	 * Double-checked lazy creation; the volatile field makes the built instance visible to other
	 * threads.
	 */
	public static GeneralStream getInstance() {

		if (instance == null) {

			synchronized (MyStream.class) {

				if (instance == null) {
					instance = new GeneralStream();
				}
			}
		}

		return instance;
	}

	@Override
	protected final void fetch(FetchTrigger trigger, FetchTarget mode, String position) {

		WebServiceProvider.getInstance().fetchStream(trigger, mode, position, new FetchResponseHandler(this, mode));
	}

	/************************************
	 * Like a post
	 */
	public interface LikeCallback {

	}

	public final void likePost(Post post, boolean liked) {

		WebServiceProvider.getInstance().likePost(post.getPostId(), liked, new LikeResponseHandler(this, liked, post));
	}

	/************************************
	 *  Events
	 */
	public final void onEvent(NavigationEvent event) {

		NPLog.d("Leaving Nextpeer - purging general stream");

		// Purging first bumps the purge count so any reply to an earlier load is ignored. Then
		// clear empties the posts before the navigation listener is told to go on.
		this.purgePresent();
		this.clear();
		event.getListener().onNavigate();
	}

	public final void onEvent(ProfileChangedEvent event) {

		NPLog.d("Profile changed - refetching general stream");

		this.purgePresent();
		this.requestPresent(FetchTrigger.AUTOMATIC, null);
	}

	public final void onEvent(SignedOutEvent event) {

		NPLog.d("Sign out - purging general stream");

		this.purgePresent();
		this.clear();
	}
}
