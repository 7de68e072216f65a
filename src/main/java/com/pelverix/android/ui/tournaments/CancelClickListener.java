/*
 * Click handler for the no-network message: closeDialog disconnects from the tournament, stops
 * both timers and resets the countdown before dismissing.
 */
package com.pelverix.android.ui.tournaments;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	
	final TournamentLoadingDialog loadingFragment;
		
	CancelClickListener(final TournamentLoadingDialog loadingFragment) {
		this.loadingFragment = loadingFragment;
	}
	
	@Override
	public void onClick(View view) {
		loadingFragment.closeDialog();
	}
}
