/*
 * Decides what a challenge press opens. When no common ad offers a create-match action, it opens a
 * games tab built from the common games and ads. Otherwise a signed-in user goes straight to the
 * challenge, and a signed-out user first sees the challenge-buddy action dialog.
 */
package com.pelverix.android.ui.profile;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelverix.android.ads.NPAdClickContext;
import com.pelverix.android.ads.NPAdsButtonActionItem;
import com.pelverix.android.ads.NPNativeAdItem;
import com.pelverix.android.ads.NPNativeAdsGameActionType;
import com.pelverix.android.analytics.EventTracker;
import com.pelverix.android.session.SessionManager;
import com.pelverix.android.ui.registration.ActionDialogs;

import java.util.ArrayList;

final class ChallengeClickListener implements OnClickListener {
	
	final OpponentProfileDialog profile;
	
	ChallengeClickListener(OpponentProfileDialog profile) {
		this.profile = profile;
	}
	
	@Override
	public final void onClick(View v) {
		EventTracker.trackEvent("NPA_OPPONENT_CHALLENGE_PRESSED");
		ArrayList<NPNativeAdItem> commonAds = profile.getCommonAds();
		ArrayList<NPNativeAdItem> commonGames = profile.getCommonGames();
		boolean showGamesTab = true;
		
		// A create-match action in any ad replaces the games tab
		for (NPNativeAdItem nativeAd : commonAds) {
			// The break leaves only this inner loop, so later ads are still scanned but cannot set
			// the flag back; with no ads at all, the games tab is shown.
			for (NPAdsButtonActionItem actionItem : nativeAd.getButtonActions()) {
				if (actionItem.getActionType().equals(NPNativeAdsGameActionType.CREATE_MATCH)) {
					showGamesTab = false;
					break;
				}

			}
		}
		
		if (showGamesTab) {
			UserGamesTab gamesTab = new UserGamesTab();
			gamesTab.setup(commonGames,
					   commonAds,
					   profile.getUserDetails().userId,
					   NPAdClickContext.USER_CHALLENGE,
					   false,
					   profile.getChallengeTitle());
			profile.openTab(gamesTab, "UserGames");
		} else if (SessionManager.getInstance().isSignedIn()) {
			profile.openChallenge();
		} else {
			// The callback opens the challenge only if the dialog returns RESULT_OK.
			ActionDialogs.show(ActionDialogs.ActionDialogType.CHALLENGE_BUDDY, profile, new ChallengeDialogCallback(this));
		}		
	}
}
