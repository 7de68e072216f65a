/*
 * Handles the previous button: it logs the navigation event and shows the preceding tournament,
 * and showPage wraps from the first one to the last.
 */
package com.pelverix.android.ui.leaderboard;

import android.view.View;

final class PreviousPageListener implements View.OnClickListener {
		
		final LeaderboardFragment fragment;

		PreviousPageListener(LeaderboardFragment fragment) { 
			this.fragment = fragment;
		}
		
		@Override
		public void onClick(View v) {
			fragment.trackEvent("NPA_LEADERBOARD_TAPPED_GAME_MODE_NAVIGATION");
			fragment.showPage(false, fragment.position - 1);
		}
	}
