/*
 * Carries out row actions for a stream fragment. Likes go straight to the sign-up dialog, and
 * profile views show a loading message until ProfileFetchCallback hides it. Buddy challenges start
 * at once for signed-in users, or after a positive sign-up result through ChallengeBuddyCallback;
 * image taps open a full-page image dialog.
 */
package com.pelverix.android.ui.stream;

import java.util.ArrayList;

import com.pelverix.android.R;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.gamemode.TournamentLauncher;
import com.pelverix.android.ui.profile.ProfileDialogs;
import com.pelverix.android.ui.registration.ActionDialogs;

final class StreamFragmentBaseCallbacks implements StreamAdapter.StreamItemListener {
	
	final StreamFragmentBase fragment;
	
	StreamFragmentBaseCallbacks(StreamFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void requestLike(final ActionDialogs.ActionDialogCallback callback) {
		// Opens the LIKE sign-up dialog; the callback supplied by the row decides what happens
		// after it closes.
		ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.LIKE, this.fragment, callback);
	}

	@Override
	public void openProfile(final String userId) {
		// Load the profile.
		this.fragment.showProgress(R.string.np__string_service_status_loading_label_key);
    	ProfileDialogs.show(userId, this.fragment, new ProfileFetchCallback(this));
	}

	@Override
	public void challengeBuddy(final String userId) {
		
		// Try challenging this buddy
		SessionManager sessionManager = SessionManager.getInstance();
		// Signed-in users get the challenge immediately; others see the sign-up dialog, and the
		// same one-id challenge is made only if it returns positive.
		if (sessionManager.isSignedIn()) {
        	// Create the challenge with this buddy
        	ArrayList<String> buddyIds = new ArrayList<String>();
        	buddyIds.add(userId);
        	TournamentLauncher.createBuddiesChallenge(this.fragment, buddyIds);
		} else {
			ActionDialogs.openSignUp(ActionDialogs.ActionDialogType.CHALLENGE_BUDDY, this.fragment, new ChallengeBuddyCallback(this, userId));
		}
	}

	@Override
	public void showFullImage(final String imageUrl) {
		FullPageImageDialog dialog = new FullPageImageDialog();
		dialog.setImageUrl(imageUrl);
		
		// Tagged "StreamFullPageImage" when opened, with the image URL set on the dialog
		// beforehand.
		this.fragment.openDialog(dialog, "StreamFullPageImage", null);
	}
}
