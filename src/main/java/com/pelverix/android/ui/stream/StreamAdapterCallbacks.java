/*
 * Routes stream row actions from the adapter to the list fragment. Likes go to the sign-up dialog
 * with the caller's callback, profile opens are delegated, and full images open in a child dialog.
 */
package com.pelverix.android.ui.stream;

import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;
import com.pelverix.android.ui.gamemode.TournamentLauncher;

import java.util.ArrayList;

final class StreamAdapterCallbacks implements StreamAdapter.StreamItemListener {
	final StreamListFragment fragment;
	StreamAdapterCallbacks(final StreamListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public final void requestLike(ActionDialogs.ActionDialogCallback call) {
		ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.LIKE, this.fragment, call);
	}
	@Override
	public final void openProfile(String userId) {
		this.fragment.openProfile(userId);
	}
	@Override
	public final void challengeBuddy(String userId) {
		if(SessionManager.getInstance().isSignedIn()) {
			ArrayList<String> buddyIds = new ArrayList<String>();
			buddyIds.add(userId);
			TournamentLauncher.createBuddiesChallenge(fragment, buddyIds);
		}
		else {
			ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.CHALLENGE_BUDDY, this.fragment, new ChallengeDialogCallback(this, userId));
		}
	}
	@Override
	public final void showFullImage(final String imageUrl) {
		final FullPageImageDialog dialog = new FullPageImageDialog();
		dialog.setImageUrl(imageUrl);
		this.fragment.showChildDialog(dialog, "StreamFullPageImage");
	}
}
