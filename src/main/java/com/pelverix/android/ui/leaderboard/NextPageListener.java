/*
 * Handles the next button: it logs the navigation event and shows the following tournament, and
 * showPage wraps past the last one to the first.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;

final class NextPageListener implements View.OnClickListener {

		final LeaderboardFragment fragment;

		NextPageListener(LeaderboardFragment fragment) { 
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			fragment.trackEvent("NPA_LEADERBOARD_TAPPED_GAME_MODE_NAVIGATION");
			fragment.showPage(false, fragment.position + 1);
		}	
	}
